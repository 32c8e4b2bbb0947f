package com.lanraren.buschecker.ui.activity;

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
        // drawer at gravity 8388611, which is Gravity.START.
        if (!activity.isEndDrawerIdle()) {
            activity.restoreMapState();
        } else if (activity.drawerLayout != null)
            activity.drawerLayout.openDrawer(8388611);
    }
}
