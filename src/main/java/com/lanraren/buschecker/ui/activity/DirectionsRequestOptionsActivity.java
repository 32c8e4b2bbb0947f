/*
 * Hosts a DirectionsRequestOptionsFragment in the layout's container and inflates its options
 * menu. The action bar's home button is handled as a back press.
 */
package com.lanraren.buschecker.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanraren.buschecker.ui.fragment.DirectionsRequestOptionsFragment;

import app.res.LayoutResources;
import shared.kit.res.MenuIds;
import app.res.ViewIds;

public class DirectionsRequestOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.directions_request_options_activity);

        // The fragment is added only on a fresh start. After a recreation the fragment manager
        // restores the existing one, so adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ViewIds.container, new DirectionsRequestOptionsFragment());
            transaction.commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.directions_request_options_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The home (up) item goes through onBackPressed so it behaves like the back key. Every
        // other item falls through to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
