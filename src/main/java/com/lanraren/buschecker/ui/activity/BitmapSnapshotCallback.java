/*
 * Finishes a screen capture begun by the caller: canvas must draw into bitmap, because the map is
 * drawn through the one and the other is cropped. The map snapshot is placed at the map's offset
 * within the container, then the result is cropped, blurred, stored on the activity and handed to
 * the callback as a drawable.
 */
package com.lanraren.buschecker.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.lanraren.ui.ImageBlur;

/**
 * Draws the map's snapshot over the captured screen, crops the ad bar off the bottom, blurs the
 * result for the search background and keeps it for reuse.
 */
class BitmapSnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    final TransitMapActivity activity;
    final View container;
    final Canvas canvas;
    final int crop;
    final Bitmap bitmap;
    final TransitMapActivity.SnapshotCallback callback;

    BitmapSnapshotCallback(TransitMapActivity activity, View container, Canvas canvas, int crop, Bitmap bitmap, TransitMapActivity.SnapshotCallback callback) {
        this.activity = activity;
        this.container = container;
        this.canvas = canvas;
        this.crop = crop;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void onSnapshotReady(Bitmap mapBitmap) {
        // No map snapshot (list mode): the captured screen is used alone.
        if (mapBitmap != null && activity.mapViewContainer != null) {
            int[] containerLocation = new int[2];
            int[] mapLocation = new int[2];
            container.getLocationInWindow(containerLocation);
            activity.mapViewContainer.getLocationInWindow(mapLocation);
            // The offset is the map's window position minus the container's; for example, a map at
            // (0, 200) in a container at (0, 50) lands at (0, 150) in the bitmap.
            canvas.drawBitmap(mapBitmap, mapLocation[0] - containerLocation[0], mapLocation[1] - containerLocation[1], null);
        }

        // crop must be less than the bitmap height, or createBitmap gets a height of zero or less;
        // the kept rows start at the top.
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() - crop);
        activity.searchBackgroundBitmap = ImageBlur.blurBitmap(activity, cropped);
        // The drawable wraps the same bitmap that is stored on the activity.
        callback.onSnapshotReady(new BitmapDrawable(activity.getResources(), activity.searchBackgroundBitmap));
    }
}
