/*
 * Listens to the attribution icon load started in
 * PlacePointAutocompleteFragment.onPlacePointResults. Only a completed load acts on the views: it
 * shows the icon and hides the source-name text.
 */
package com.lanraren.buschecker.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AttributionImageListener implements ImageLoadingListener {
    final PlacePointAutocompleteFragment fragment;

    AttributionImageListener(PlacePointAutocompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // onPlacePointResults hid the icon before starting the load, so after a failed or
        // cancelled load the icon stays hidden.
        fragment.attributionImageView.setVisibility(View.VISIBLE);
        fragment.attributionTextView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
