/*
 * Sizes the image view so its height follows the drawable's aspect ratio at whatever width the
 * parent offers. It falls back to normal measuring when there is no drawable or its intrinsic
 * width is not positive.
 */
package com.lanraren.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final Drawable d = getDrawable();

		if (d != null) {
			int w = MeasureSpec.getSize(widthMeasureSpec);

			int hIWidth = d.getIntrinsicWidth();
			if (hIWidth > 0) {
				// Example: a width of 300 with a 600x400 drawable gives 300*400/600 = 200.
				int h = (w * d.getIntrinsicHeight()) / hIWidth;
				setMeasuredDimension(w, h);
				return;
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
