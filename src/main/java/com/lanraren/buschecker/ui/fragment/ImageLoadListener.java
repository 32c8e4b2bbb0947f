/*
 * Switches between an image and a text fallback when an image load finishes. On failure the image
 * view is hidden and the fallback text is shown. On completion the image is shown and the text is
 * hidden. Start and cancel events change nothing, so the views keep their current visibility.
 */
package com.lanraren.buschecker.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final SearchResultsFragment owner;
    final ImageView imageView;
    final TextView textView;
    /**
     * Text that replaces the image when loading fails.
     */
    final String fallbackText;

    ImageLoadListener(SearchResultsFragment owner, final ImageView imageView, final TextView textView, final String fallbackText) {
        this.owner = owner;
        this.imageView = imageView;
        this.textView = textView;
        this.fallbackText = fallbackText;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        imageView.setVisibility(View.GONE);
        textView.setText(fallbackText);
        textView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
