/*
 * Drives the place picker, UserDefinedLocationSelectionActivity, as FavoritesActivity opens it for
 * a result, and checks what Done returns and stores. Geocoder is shadowed so every reverse lookup
 * returns one fixed two-line address. The Done item is read from the action bar only after the
 * main looper has been idled. One test drags the map and waits for the settled camera's address,
 * and the other sends a row from PlacesSuggestionProvider back as an autocompletion intent, then
 * reopens the picker for the stored Home.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.providers.fat.PlacesSuggestionProvider;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.userdata.PlaceFavorites;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import app.res.StringResources;
import app.res.ViewIds;

/** Picking a place (job 25): a named place dragged under the pin, Home from a search suggestion; Done saves it. */
@Config(shadows = UserDefinedLocationSelectionActivityTest.StreetGeocoder.class)
public class UserDefinedLocationSelectionActivityTest extends ServerBackedTest {
    /** Every position reverse-geocodes to one street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Used by Robolectric in place of Geocoder.getFromLocation; the coordinates and max are
         * ignored, and the tests expect the two lines joined as "Princes Street, Edinburgh".
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "Princes Street");
            address.setAddressLine(1, "Edinburgh");
            return Collections.singletonList(address);
        }
    }

    /**
     * Takes the launch that favourites most recently started for a result and checks that it used
     * request code 16. The picker is built from that same intent, so it gets the extras favourites
     * set; each call consumes the entry, so successive calls see successive launches.
     */
    private static ActivityController<UserDefinedLocationSelectionActivity> picker(Activity favourites) {
        ShadowActivity.IntentForResult pick = shadowOf(favourites).getNextStartedActivityForResult();
        assertEquals(16, pick.requestCode);
        ActivityController<UserDefinedLocationSelectionActivity> picker =
                Robolectric.buildActivity(UserDefinedLocationSelectionActivity.class, pick.intent).setup();
        // Lets the picker's posted start-up work run before a test reads googleMap or the menu.
        shadowOf(getMainLooper()).idle();
        return picker;
    }

    private static MenuItem done(Activity picker) {
        shadowOf(getMainLooper()).idle();
        // Idling first lets any pending menu rebuild finish, so isEnabled reflects the picker's
        // current state.
        Toolbar bar = picker.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(ViewIds.mnuDone);
    }

    @Test
    public void namedPlaceDraggedUnderThePinIsSavedAndListed() {
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // Adding a favourite first asks for a name in the "ask_frag_tag" dialog, and its Add
        // button then opens the picker.
        shadowOf(favourites).clickMenuItem(ViewIds.mnuFaves_Add);
        shadowOf(getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) favourites.getSupportFragmentManager().findFragmentByTag("ask_frag_tag");
        ((EditText) ask.getDialog().findViewById(ViewIds.nameEditText)).setText("Gym");
        ask.getDialog().findViewById(ViewIds.addButton).performClick();
        UserDefinedLocationSelectionActivity picker = picker(favourites).get();

        LatLng before = picker.googleMap.getCameraPosition().target;
        // The drag goes to the parent of the map fragment's view: a press at (100, 100), a move to
        // (100, 300), then a release.
        View map = (View) picker.getSupportFragmentManager().findFragmentById(ViewIds.map).getView().getParent();
        FavoritesActivityTest.touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        FavoritesActivityTest.touch(map, MotionEvent.ACTION_MOVE, 100, 300);
        TextView found = picker.findViewById(ViewIds.geocodeResultTextView);
        assertFalse(done(picker).isEnabled()); // no place while the map moves
        assertEquals("", found.getText().toString());
        FavoritesActivityTest.touch(map, MotionEvent.ACTION_UP, 100, 300);
        // Once released, the 200 px drag must have moved the camera target.
        assertNotEquals(before, picker.googleMap.getCameraPosition().target);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300)); // the camera settles: geocode its target
        // The label is the shadowed geocoder's two lines joined, and it is awaited because the
        // lookup answers after the camera settles.
        awaitUntil(() -> "Princes Street, Edinburgh".contentEquals(found.getText()));
        assertTrue(done(picker).isEnabled());

        shadowOf(picker).clickMenuItem(ViewIds.mnuDone);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result carries the chosen PlacePoint under "placepoint": its nickname comes from the
        // dialog and its locality from the geocode.
        PlacePoint saved = shadowOf(picker).getResultIntent().getParcelableExtra("placepoint");
        assertEquals("Gym", saved.getNicknameOrName());
        assertEquals("Princes Street, Edinburgh", saved.localityName);
        // The favourites list is refreshed after the picker's result, so it is polled rather than
        // checked at once.
        awaitUntil(() -> FavoritesActivityTest.names(favourites).contains("Gym"));
    }

    @Test
    public void homeFromASearchSuggestionIsSaved() {
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        favourites.findViewById(ViewIds.addHomeLayout).performClick();
        ActivityController<UserDefinedLocationSelectionActivity> picker = picker(favourites);

        // Queries the provider directly through the standard search_suggest_query path for
        // "castle". The first row's intent-extra-data column is the value a search widget would
        // send in EXTRA_DATA_KEY.
        Cursor suggestions = context.getContentResolver().query(
                Uri.parse("content://" + PlacesSuggestionProvider.AUTHORITY + "/search_suggest_query/castle"), null, null, null, null);
        assertTrue(suggestions.moveToFirst());
        // newIntent delivers the autocompletion action to the running picker. The label then shows
        // the suggestion's name, not the shadowed street, and the camera moves to 55.9486,
        // -3.1999.
        picker.newIntent(new Intent(context.getString(StringResources.intent_action_autocompletion_selected)).putExtra(
                SearchManager.EXTRA_DATA_KEY, suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA))));
        assertEquals("Edinburgh Castle", ((TextView) picker.get().findViewById(ViewIds.geocodeResultTextView)).getText().toString());
        assertEquals(new LatLng(55.9486, -3.1999), picker.get().googleMap.getCameraPosition().target);
        assertTrue(done(picker.get()).isEnabled());

        shadowOf(picker.get()).clickMenuItem(ViewIds.mnuDone);
        // Home is stored under the key "HOME_PRIMARY_CODE", and once it exists the add-Home row is
        // hidden.
        assertEquals("Edinburgh Castle", PlaceFavorites.getFavourite(context, "HOME_PRIMARY_CODE").localityName);
        awaitUntil(() -> FavoritesActivityTest.names(favourites).equals(asList("Home")));
        assertEquals(View.GONE, favourites.findViewById(ViewIds.addHomeLayout).getVisibility());

        // Opened again for the stored Home, Done without a drag keeps that place.
        UserDefinedLocationSelectionActivity.launch(favourites, "HOME_PRIMARY_CODE", "Home");
        // launch starts the picker from favourites for a result, so picker() finds it with request
        // code 16 as before.
        UserDefinedLocationSelectionActivity again = picker(favourites).get();
        shadowOf(again).clickMenuItem(ViewIds.mnuDone);
        PlacePoint kept = shadowOf(again).getResultIntent().getParcelableExtra("placepoint");
        // The locality is the stored "Edinburgh Castle", not the geocoder's "Princes Street,
        // Edinburgh", so the stored place was not looked up again.
        assertEquals("Edinburgh Castle", kept.localityName);
    }
}
