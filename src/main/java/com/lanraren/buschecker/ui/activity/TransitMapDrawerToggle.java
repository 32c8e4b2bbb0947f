/*
 * Drawer toggle for the transit map that, on top of the standard toggle behaviour, rebuilds the
 * options menu when the drawer opens or closes, unchecks every navigation item on open, and
 * updates the tour menu item on each drawer state change.
 */
package com.lanraren.buschecker.ui.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

class TransitMapDrawerToggle extends ActionBarDrawerToggle
{

    final TransitMapActivity activity;

    TransitMapDrawerToggle(TransitMapActivity transitmapactivity, Activity activity, DrawerLayout drawerlayout, int i, int j)
    {
        // The two int arguments go straight to ActionBarDrawerToggle as its open and close
        // description string resources.
        super(activity, drawerlayout, i, j);
        this.activity = transitmapactivity;
    }

    @Override
    public void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
        activity.invalidateOptionsMenu();
        int j = activity.navigationView.getMenu().size();
        for(int i = 0; i < j; i++)
            activity.navigationView.getMenu().getItem(i).setChecked(false);

    }

    @Override
    public void onDrawerStateChanged(int i)
    {
        super.onDrawerStateChanged(i);
        activity.updateTourMenuItem();
    }
}
