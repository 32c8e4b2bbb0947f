/*
 * Receives a map snapshot, sets it as the drawable of the given image view, and makes the view
 * visible after the drawable is in place.
 */
package com.lanraren.buschecker.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lanraren.buschecker.ui.activity.TransitMapActivity;

class ImageViewCallback implements TransitMapActivity.SnapshotCallback {
    final SearchResultsFragment owner;
    final ImageView imageView;

    ImageViewCallback(SearchResultsFragment owner, final ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }
    @Override
    public void onSnapshotReady(BitmapDrawable snapshot) {
        imageView.setImageDrawable(snapshot);
        imageView.setVisibility(View.VISIBLE);
    }
}
