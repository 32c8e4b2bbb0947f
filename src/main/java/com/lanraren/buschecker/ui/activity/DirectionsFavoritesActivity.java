package com.lanraren.buschecker.ui.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.lib.res.Layouts;
import app.lib.res.Menus;
import app.res.ViewIds;
import com.lanraren.buschecker.ui.fragment.FavouritesFragment;

public class DirectionsFavoritesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.directions_favorites_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.f(true);
        actionBar.g(false);
        actionBar.e(true);
        actionBar.h(true);
        actionBar.d(true);

        // Adds the favourites fragment only on a fresh start; after recreation the fragment
        // manager restores it, and adding again would duplicate it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.a(ViewIds.container, new FavouritesFragment());
            transaction.a();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(Menus.directions_favorites_menu, menu);
        return true;
    }
}
