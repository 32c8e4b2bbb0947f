/*
 * Hosts a DirectionsResponseFragment with up navigation on the action bar. Both the back key and
 * the home button go through onBackPressed, which clears the fragment's static state before the
 * activity leaves.
 */
package com.lanraren.buschecker.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanraren.buschecker.ui.fragment.DirectionsResponseFragment;

import app.res.LayoutResources;
import shared.kit.res.MenuIds;
import app.res.ViewIds;

public class DirectionsResponseBrowserActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // resetState is static, so the state it clears belongs to the fragment class rather than
        // to this instance. It is cleared before super.onBackPressed closes the activity.
        DirectionsResponseFragment.resetState();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.directions_response_browser_activity);

        // Expects the theme to supply an action bar, because the result is used without a null
        // check.
        ActionBar bar = getSupportActionBar();

        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        // The fragment is added only on a fresh start, because a recreated activity already has it
        // restored.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.add(ViewIds.container, new DirectionsResponseFragment());
            transaction.commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.directions_response_browser_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Routing home through onBackPressed means the static reset also runs when the up button
        // is used.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
