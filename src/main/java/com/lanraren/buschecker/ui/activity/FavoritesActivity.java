/*
 * Shows the user's favourite places in a drag-sortable list. A CursorLoader reads them from the
 * favourite-stop content URI in display order, and the user can open, reorder, delete, clear and
 * add places. Each load replaces the places list, which decides whether the add-home row shows and
 * which menu items appear. The adapter holds the displayed, possibly reordered, points. The
 * editMode flag switches the adapter between viewing and editing, and edits are saved when editing
 * is left or the activity pauses. Drop and adapter listeners are attached in onResume and detached
 * in onPause.
 */
package com.lanraren.buschecker.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanraren.buschecker.userdata.Balloons;
import com.lanraren.buschecker.adverts.LastPlaceLoader;
import com.lanraren.buschecker.content.TransitContract.FavouriteStop;
import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.nav.placepoint.PlacePointLauncher;
import com.lanraren.buschecker.ui.adapter.PlacePointAdapter;
import com.lanraren.buschecker.ui.adapter.PlacePointListener;
import com.lanraren.buschecker.ui.adapter.StopRowViews;
import com.lanraren.buschecker.ui.fragment.UserDefinedPlacePointAskNameFragment;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import app.collect.IterableUtils;
import app.device.Flags;
import app.res.LayoutResources;
import shared.kit.res.MenuIds;
import app.res.StringResources;
import app.res.ViewIds;

public class FavoritesActivity extends AppCompatActivity
        implements PlacePointListener,
        UserDefinedPlacePointAskNameFragment.UserDefinedPlacePointAskNameListener,
        DragSortListView.DropListener, AdapterView.OnItemClickListener, LoaderCallbacks<Cursor> {

    private static final String logTag = FavoritesActivity.class.getSimpleName();
    /**
     * Holds the rows on screen. It starts empty, its contents are replaced on every load, and it
     * tracks reordering and modifications while editing.
     */
    private PlacePointAdapter adapter;
    /**
     * True from enterEditMode until saveEditChanges or disableEditState. onCreateOptionsMenu also
     * forces it to false when editing is not offered.
     */
    private boolean editMode;
    /**
     * The same view that getListView returns, kept under its DragSortListView type so the drop
     * listener can be set and cleared.
     */
    private DragSortListView dragListView;
    private ListView listView;
    /**
     * Row offering to add a home place. It is hidden whenever the loaded places include one.
     */
    private ViewGroup addHomeContainer;
    /**
     * Latest places from the loader. It starts empty, so any check made before the first load sees
     * no favourites.
     */
    private List<PlacePoint> places = new ArrayList<>();

    private void setupAddHome() {
        // Binds the add-home row to the place returned by LastPlaceLoader, using the adapter's
        // home-row binder.
        PlacePoint place = LastPlaceLoader.load(this);
        PlacePointAdapter.bindHomePoint(this, new StopRowViews(addHomeContainer), place);
    }

    private void showAskDialog() {
        UserDefinedPlacePointAskNameFragment dialog = new UserDefinedPlacePointAskNameFragment();
        dialog.show(getSupportFragmentManager(), "ask_frag_tag");
    }

    private boolean hasHomePlace() {
        // A null or empty list counts as having no home place. Otherwise the result is true if any
        // place passes HomePlaceFilter.
        return places != null && IterableUtils.anyMatch(places, new HomePlaceFilter(this));
    }

    // don't offer edit options if user only has 'home' place
    private boolean canEditFavorites() {
        // Examples: no places gives false; only a home place gives false; a home place plus a stop
        // gives true; a single stop gives true.
        return !(places == null ||
                places.size() == 0
                || (1 == places.size() && hasHomePlace()));
    }

    private void showClearConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog cannot be dismissed by tapping outside it. "Yes" runs
        // FavoritesDialogCancelListener, and "no" just closes the dialog.
        builder.setMessage(StringResources.fave_stops_ask_clear)
                .setCancelable(false)
                .setPositiveButton(StringResources.yes,
                        new FavoritesDialogCancelListener(this));
        builder.setNegativeButton(StringResources.no, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    void promptClearFavorites() {
        showClearConfirmation();
    }


    void toggleEditMode() {
        // Either saves and leaves edit mode or enters it. The menu is then rebuilt so Edit/Add or
        // Done/Clear visibility follows the new editMode.
        if (editMode) {
            saveEditChanges();
        } else {
            enterEditMode();
        }
        invalidateOptionsMenu();
    }

    void disableEditState() {
        // Removes every favourite except the home place and leaves edit mode.
        PlaceFavorites.clearStopsApartFromHome(this);
        editMode = false;
    }

    void saveEditChanges() {
        // saveOrder runs on every call, including from onPause when not editing. The favourites
        // write and stopEditing happen only while editMode is true, and the flag is cleared last.
        adapter.saveOrder();
        if (editMode) {
            PlaceFavorites.saveFavourites(this, adapter.getModifiedPoints());
            adapter.stopEditing();
            editMode = false;
        }
    }


    protected ListView getListView() {
        // The view is looked up once and cached, so later calls skip findViewById. The
        // android.R.id.empty view, if present, is shown while the adapter has no rows.
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
            View emptyView = findViewById(android.R.id.empty);
            if (emptyView != null && listView != null) {
                listView.setEmptyView(emptyView);
            }
        }
        return listView;
    }


    void enterEditMode() {


        // The guard stops repeated calls from restarting editing. The first-edit balloon is shown
        // through showIfFirst.
        if (!editMode) {
            adapter.startEditing();
            editMode = true;
            Balloons.getInstance().showIfFirst(this, Balloons.BalloonType.FirstFavoritesEdit);
        }
    }


    protected void openAddLocation() {
        UserDefinedLocationSelectionActivity.launchWithCurrent(this);
    }

    @Override
    public void onQueryChanged(String code) {

        // An adapter callback carrying a code. The user must confirm before
        // FavoriteDeleteClickListener acts on that code.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(StringResources.fave_stops_ask_delete_single)
                .setCancelable(false)
                .setPositiveButton(StringResources.yes,
                        new FavoriteDeleteClickListener(this, code)
                );
        builder.setNegativeButton(StringResources.no, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onNameEntered(String newName) {
        // The name typed into the ask-name dialog is passed on to the location selection screen.
        UserDefinedLocationSelectionActivity.launchWithCode(this, newName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results with request code 5000 or 5001 are handled. They are passed to
        // this activity's caller as codes 10 and 12 with the same intent, and the activity then
        // finishes. Anything else, including cancellations, leaves the activity open.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            setResult(10, intent);
            finish();
        } else if (requestCode == 5001 && resultCode == RESULT_OK) {
            setResult(12, intent);
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Resets places on every creation, so no stale list survives into a new instance before
        // the loader delivers.
        places = new ArrayList<>();
        setContentView(LayoutResources.favoritesactivity);
        ActionBar bar = getSupportActionBar();

        // The action bar may be missing, so it is configured only when present.
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayUseLogoEnabled(false);
            bar.setDisplayShowHomeEnabled(true);
            bar.setHomeButtonEnabled(true);
        }

        addHomeContainer = ((ViewGroup) findViewById(ViewIds.addHomeLayout));
        addHomeContainer.setOnClickListener(new FavoritesButtonListener(this));
        setupAddHome();

        // Starts empty and is filled by onLoadFinished. Drag handles are shown on the rows.
        adapter = new PlacePointAdapter(this, new ArrayList<>());
        adapter.setShowHandles(true);
        setListAdapter(adapter);

        // The layout's list must be a DragSortListView, or this cast fails.
        dragListView = (DragSortListView) getListView();
        getListView().setOnItemClickListener(this);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Reads all columns with no filter, sorted by display_order ascending so the list follows
        // the saved order.
        return new CursorLoader(this, FavouriteStop.CONTENT_URI, null,
                null, null, "display_order ASC");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.favoritesactivitymenu, menu);

        MenuItem editBtn = menu.findItem(ViewIds.mnuFaves_Edit);
        MenuItem doneBtn = menu.findItem(ViewIds.mnuFaves_Done);
        MenuItem clearBtn = menu.findItem(ViewIds.mnuFaves_Clear);
        MenuItem addBtn = menu.findItem(ViewIds.mnuFaves_Add);


        // When editable and not editing, Edit and Add are shown. While editing, Done and Clear are
        // shown. When editing is not offered, only Add is shown and editMode is forced to false.
        if (canEditFavorites()) {
            editBtn.setVisible(!editMode);
            addBtn.setVisible(!editMode);
            doneBtn.setVisible(editMode);
            clearBtn.setVisible(editMode);
        } else {
            editMode = false;
            editBtn.setVisible(false);
            doneBtn.setVisible(false);
            clearBtn.setVisible(false);
            addBtn.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped place without a result callback, unlike onPointSelected, which passes
        // FavoritesResultCallback.
        PlacePoint item = adapter.getItem(position);
        PlacePointLauncher.open(this, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Edit and Done both toggle edit mode. Add opens the ask-name dialog, which leads through
        // onNameEntered to location selection. Any other id, including home, goes back. The
        // superclass is called for every item.
        if (item.getItemId() == ViewIds.mnuFaves_Clear) {

            promptClearFavorites();

        } else if (item.getItemId() == ViewIds.mnuFaves_Edit) {

            toggleEditMode();

        } else if (item.getItemId() == ViewIds.mnuFaves_Done) {

            toggleEditMode();

        } else if (item.getItemId() == ViewIds.mnuFaves_Add) {

            showAskDialog();

        } else {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending edits are saved before the listeners are detached, so reordering is not lost.
        // Detaching keeps drop and adapter callbacks from reaching a paused activity; onResume
        // attaches them again.
        saveEditChanges();

        dragListView.setDropListener(null);
        adapter.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.addListener(this);
        dragListView.setDropListener(this);
        // initLoader with id 100 reuses an existing loader, so resuming does not start a second
        // query for the same data.
        getSupportLoaderManager().initLoader(100, null, this);
    }

    @Override
    public void onPointSelected(PlacePoint point) {
        PlacePointLauncher.open(this, point, new FavoritesResultCallback(this));
    }

    // caused by DragSortListView
    @Override
    public void drop(int from, int to) {

        if (Flags.enabled) {
            Log.d(logTag, "Drop from " + from + "  to " + to);
        }
        // Only reorders the adapter. The new order is persisted later by saveEditChanges.
        adapter.movePoint(from, to);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, so the previous places stay. Otherwise the rows are mapped to
        // places, the add-home row is hidden if a home place exists, and the menu is rebuilt
        // because canEditFavorites depends on places.
        if (cursor != null) {
            places = PlacePointMapper.readPlacePoints(cursor);

            addHomeContainer.setVisibility(
                    hasHomePlace() ? View.GONE : View.VISIBLE);

            adapter.replacePoints(places);
            invalidateOptionsMenu();

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }


    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    @Override
    public void onCancel() {
    }


}
