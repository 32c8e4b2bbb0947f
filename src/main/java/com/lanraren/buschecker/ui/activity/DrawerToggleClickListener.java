package com.lanraren.buschecker.ui.activity;

import android.view.Gravity;
import android.view.View;

class DrawerToggleClickListener implements android.view.View.OnClickListener {

    final TransitMapActivity activity;

    DrawerToggleClickListener(TransitMapActivity transitmapactivity) {
        super();
        activity = transitmapactivity;
    }

    @Override
    public void onClick(View view) {
        // While the end drawer is busy, the tap restores map state; otherwise it acts on the
        // start drawer.
        if (!activity.isEndDrawerIdle()) {
            activity.restoreMapState();
        } else if (activity.drawerLayout != null)
            activity.drawerLayout.openDrawer(Gravity.START);
    }
}
