/*
 * Camera callback for the directions map; its finish and cancel handlers both return without doing
 * anything.
 */
package com.lanraren.buschecker.ui.activity;

import com.google.android.gms.maps.GoogleMap;

class DirectionsMapListener implements GoogleMap.CancelableCallback {

    final DirectionsRequestActivity activity;

    DirectionsMapListener(DirectionsRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
