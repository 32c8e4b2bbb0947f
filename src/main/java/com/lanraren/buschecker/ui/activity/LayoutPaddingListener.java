/*
 * One-shot layout listener that, once the main plane view is laid out, sizes the directions
 * screen's hover image, animated text and usable map area from real view sizes, then refreshes the
 * markers.
 */
package com.lanraren.buschecker.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DirectionsRequestActivity activity;
    final View mainPlaneView;

    LayoutPaddingListener(DirectionsRequestActivity directionsrequestactivity, View view) {
        super();
        activity = directionsrequestactivity;
        mainPlaneView = view;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first stops this from running on every later layout pass; older
        // platforms only offer the older method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainPlaneView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            mainPlaneView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        Drawable drawable = activity.hoverImage.getDrawable();
        int i = drawable.getIntrinsicHeight();
        // Negative top padding equal to the image height lifts the image by its own height.
        activity.hoverImage.setPadding(0, -i, 0, 0);
        activity.animatingText.getLayoutParams().width = activity.originText.getWidth();
        activity.mapActiveWidth = mainPlaneView.getWidth() - 2 * drawable.getIntrinsicWidth();
        // Example: a 1000 px tall view and a 40 px tall image give 1000 - 100 = 900 px of usable
        // height.
        activity.mapActiveHeight = mainPlaneView.getHeight() - (int)(2.5D * (double)i);
        activity.refreshMarkers(true);
    }
}
