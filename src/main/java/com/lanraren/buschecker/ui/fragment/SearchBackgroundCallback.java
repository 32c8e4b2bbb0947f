/*
 * Places a map snapshot into the search background image view and then makes that view visible.
 * The search history screen uses it to fill its backdrop.
 */
package com.lanraren.buschecker.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lanraren.buschecker.ui.activity.TransitMapActivity;

class SearchBackgroundCallback implements TransitMapActivity.SnapshotCallback {
    final SearchHistoryFragment owner;
    final ImageView imageView;
    SearchBackgroundCallback(SearchHistoryFragment owner, final ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }
    @Override
    public void onSnapshotReady(BitmapDrawable snapshot) {
        imageView.setImageDrawable(snapshot);
        imageView.setVisibility(View.VISIBLE);
    }
}
