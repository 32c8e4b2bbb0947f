/*
 * When the stop's attribution image finishes loading, shows it on the owning TransitStopFragment
 * and hides the attribution text. Start, failure and cancel events leave both views as they are.
 */
package com.lanraren.buschecker.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class StopImageListener implements ImageLoadingListener {
    final TransitStopFragment owner;

    StopImageListener(TransitStopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only a completed load swaps the views, so after a failed or cancelled load the image
        // keeps whatever visibility it had.
        owner.attributionImageView.setVisibility(View.VISIBLE);
        owner.attributionTextView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
