/*
 * Checks submitted search text for UserDefinedLocationSelectionActivity. The search view is
 * collapsed on every submit, and queries that are too short are rejected with a toast.
 */
package com.lanraren.buschecker.ui.activity;

import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.res.StringResources;

class LocationSearchQueryListener implements SearchView.OnQueryTextListener {

        final UserDefinedLocationSelectionActivity activity;

            LocationSearchQueryListener(UserDefinedLocationSelectionActivity a) {
                activity = a;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                activity.collapseSearch();
                // Returning false lets the SearchView do its default submit handling for a query
                // that is long enough. Returning true consumes a short one so nothing more runs.
                if (activity.isLongEnough(query)) {
                    return false;
                } else {
                    Toast.makeText(activity, StringResources.error_search_term, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Text changes are not handled here, so the default behaviour applies.
                return false;
            }
        }
