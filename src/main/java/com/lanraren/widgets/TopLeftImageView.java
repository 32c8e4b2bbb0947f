/*
 * Pins the image to the top-left corner under a matrix scale type. A drawable larger than the
 * frame is shrunk just enough to cover the frame, and its right or bottom is cropped.
 */
package com.lanraren.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopLeftImageView extends ImageView {
	public TopLeftImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureMatrixScale();
	}

	public TopLeftImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureMatrixScale();
	}

	private void configureMatrixScale()
	{
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		final float frameWidth = r - l;
		final float frameHeight = b - t;
		float scale = 1.0f;

		if (this.getDrawable() == null) {
			return super.setFrame(l, t, r, b);
		}

		final float intrinsicWidth = this.getDrawable().getIntrinsicWidth();
		final float intrinsicHeight = this.getDrawable().getIntrinsicHeight();

		if (intrinsicWidth > frameWidth || intrinsicHeight > frameHeight) {
			final float scaleX = frameWidth / intrinsicWidth;
			final float scaleY = frameHeight / intrinsicHeight;
			// The larger ratio keeps both dimensions covered: a 200x100 frame with a 400x400 image
			// gives 0.5 and 0.25, so scale 0.5 draws 200x200 and cuts off the bottom half. Smaller
			// images stay at scale 1.
			scale = Math.max(scaleX, scaleY);
		}

		final Matrix matrix = getImageMatrix();
		matrix.setScale(scale, scale, 0.0f, 0.0f);
		matrix.postTranslate(0, 0);
		setImageMatrix(matrix);

		return super.setFrame(l, t, r, b);
	}
}
