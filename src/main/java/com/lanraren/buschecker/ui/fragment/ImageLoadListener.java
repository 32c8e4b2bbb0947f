package com.lanraren.buschecker.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Switches between the loaded image and a text fallback depending on whether the image load
 * succeeds.
 */
class ImageLoadListener implements b.e.a.b.f.a_2 {
    final SearchResultsFragment owner;
    final ImageView imageView;
    final TextView textView;
    final String fallbackText;

    ImageLoadListener(SearchResultsFragment owner, final ImageView imageView, final TextView textView, final String fallbackText) {
        this.owner = owner;
        this.imageView = imageView;
        this.textView = textView;
        this.fallbackText = fallbackText;
    }

    @Override
    public void a(String imageUri, View view, b.e.a.b.a.b_2 failReason) {
        // On failure the image is hidden and fallbackText is shown in its place.
        imageView.setVisibility(View.GONE);
        textView.setText(fallbackText);
        textView.setVisibility(View.VISIBLE);
    }
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // On success the text fallback is hidden again, since the views may already show an
        // earlier failure.
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }
    @Override
    public void a(String imageUri, View view) {
    }
    @Override
    public void b(String imageUri, View view) {
    }
}
