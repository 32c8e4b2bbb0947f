/*
 * A thin host that shows a layout with a container and turns on the Up arrow. On first creation
 * only, it adds the fragment with the launching intent's whole extras bundle as its arguments, so
 * the fragment receives exactly the extras the caller set. On recreation the fragment manager
 * restores the existing fragment instead.
 */
package com.lanraren.buschecker.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanraren.buschecker.ui.fragment.StopBoardMessagesFragment;

import app.res.LayoutResources;
import app.res.ViewIds;

/**
 * Hosts StopBoardMessagesFragment, handing it the intent extras ("stop_board_id") as its arguments.
 */
public class StopBoardMessagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.stop_board_messages_activity);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Fragment fragment = new StopBoardMessagesFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, so it returns to the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
