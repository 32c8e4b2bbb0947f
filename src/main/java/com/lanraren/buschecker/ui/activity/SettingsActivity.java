/*
 * Shows the app's preferences from one XML resource in a platform PreferenceFragment, and gives
 * each action row its own click listener built around the fragment. Which advert-removal rows stay
 * depends on the app config read when the fragment is created. The activity builds its API client
 * in onCreate, before the fragment can exist. On a first start, an intent extra may name a nested
 * screen, which the fragment then opens as if its row had been tapped.
 */
package com.lanraren.buschecker.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.widget.ListAdapter;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.ui.GoogleApiActivity;

import app.res.R;

/**
 * The settings screen: the app's preferences, opened on a sub-screen when the intent names one.
 */
public class SettingsActivity extends GoogleApiActivity {
    /**
     * Intent extra whose String value must be the key of a nested PreferenceScreen in the
     * preferences XML. openSubscreen searches only the rows of the root screen for it.
     */
    public static final String SETTINGS_EXTRA_SUBSCREEN_KEY = "SETTINGS_EXTRA_SUBSCREEN_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stop alerts are removed through this activity's client (RemoveAllAlertsClickListener).
        buildApiClient();

        // The theme must supply an action bar, or getSupportActionBar returns null and this line
        // throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager brings back the old fragment with its state, and
        // replacing it again would throw that state away.
        if (savedInstanceState == null) {
            // PreferenceFragment is a platform fragment, so this uses the platform fragment
            // manager. android.R.id.content places it in the content root without a layout file.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen and returns to whichever screen opened it, not to a fixed
            // parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must run before the findPreference calls. Each key below must exist in the
            // inflated XML, or findPreference returns null and the call on it throws.
            addPreferencesFromResource(R.xml.preferences);

            findPreference("main_screen_display_mode").setOnPreferenceClickListener(new DisplayModeClickListener(this));
            findPreference("prefs_stop_alert_remove_all").setOnPreferenceClickListener(new RemoveAllAlertsClickListener(this));
            findPreference("prefs_db_stops_clear").setOnPreferenceClickListener(new ClearStopsPreferenceListener(this));
            findPreference("prefs_clearsearch").setOnPreferenceClickListener(new ClearSearchClickListener(this));
            findPreference("prefs_resethelp").setOnPreferenceClickListener(new ResetHelpClickListener(this));
            findPreference("prefs_remove_ads").setOnPreferenceClickListener(new RemoveAdsTapListener(this));
            findPreference("prefs_remove_ads_check").setOnPreferenceClickListener(new RemoveAdsPurchaseListener(this));
            findPreference("prefs_tour").setOnPreferenceClickListener(new OnboardingClickListener(this));
            findPreference("prefs_tellfriend").setOnPreferenceClickListener(new ShareAppClickListener(this));
            findPreference("prefs_website").setOnPreferenceClickListener(new WebSupportClickListener(this));
            findPreference("prefs_about").setOnPreferenceClickListener(new AboutPreferenceListener(this));

            // Removing adverts is offered only while adverts show; checking the purchase only in a debug build.
            PreferenceCategory removeAds = (PreferenceCategory) findPreference("prefs_category_remove_ads");
            if (!MyApplication.appConfig.getShouldShowAdverts()) {
                getPreferenceScreen().removePreference(removeAds);
            } else if (!MyApplication.appConfig.getIsDebugBuild()) {
                removeAds.removePreference(findPreference("prefs_remove_ads_check"));
            }

            String subscreen = getActivity().getIntent().getStringExtra(SETTINGS_EXTRA_SUBSCREEN_KEY);
            // After a restart the open sub-screen comes back with the saved state.
            if (savedInstanceState == null && subscreen != null) {
                openSubscreen(subscreen);
            }
        }

        /**
         * Opens the nested screen of this key as a tap on its row does (it shows as a dialog).
         */
        void openSubscreen(String key) {
            PreferenceScreen root = getPreferenceScreen();
            ListAdapter rows = root.getRootAdapter();
            // Rows are compared by identity with the preference found for the key, so a key that
            // is not among the root screen's rows matches nothing and no screen opens. For a match
            // at position 3, onItemClick(null, null, 3, 0) takes the same path as a tap on the
            // fourth row.
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getItem(i) == findPreference(key)) {
                    root.onItemClick(null, null, i, 0);
                }
            }
        }
    }
}
