package com.lanraren.android.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shrink text-size-to-fit view of FixedLineTextView:
 * If the last line of text is ellipsized, the text size is reduced
 * by 1 pixel until it fits or until the minimum text size is reached.
 */
public class FixedLineTextView extends AppCompatTextView
{

	/** minimum text size in pixels */
	protected Float minTextSize;
	/** the original text size in pixels */
	protected Float originalTextSize;

	public FixedLineTextView(Context context)
	{
		this(context, null);
	}

	public FixedLineTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FixedLineTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// ellipsize at the end so that truncation can be detected in onMeasure
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measures first, because the layout and its ellipsis count only exist after
		// super.onMeasure.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		if (layout == null) return;

		// only reduce the text size when the last line is ellipsized
		int lines = layout.getLineCount();
		if (lines > 0)
		{
			int ellipsisCount = layout.getEllipsisCount(lines - 1);
			if (ellipsisCount > 0)
			{
				final float textSize = getTextSize();
				// decrease the text size by one pixel at a time
				final Float minimumSize = minTextSize;
				// With no minimum set, the size keeps shrinking down to one pixel as long as the
				// last line is ellipsized.
				if (minimumSize == null ? textSize > 1 : textSize > minimumSize)
				{
					if (this.originalTextSize == null)
					{
						this.originalTextSize = textSize;
					}
					// setTextSize below overwrites originalTextSize, so the value is saved and put
					// back to keep the size it had before shrinking.
					float originalTextSize = this.originalTextSize;
					setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1);
					this.originalTextSize = originalTextSize;

					// Measures again at the new size; that call comes back here, so the size drops
					// by one pixel per pass until the text fits or the minimum is reached.
					measure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
	}

	/**
	 * Set the minimum text size for reducing text-size-to-fit.
	 *
	 * @param minTextSize minimum text size for reducing.
	 */
	public void setMinTextSize(final float minTextSize)
	{
		this.minTextSize = minTextSize;
	}

	@Override
	public void setText(final CharSequence text, final TextView.BufferType type)
	{
		// Resets to the unshrunk size before new text, so each text starts fitting from its full
		// size.
		final Float originalTextSize = this.originalTextSize;
		if (originalTextSize != null)
		{
			setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
		}

		super.setText(text, type);
		requestLayout();
	}

	@Override
	public void setTextSize(final int unit, final float size)
	{
		super.setTextSize(unit, size);

		Context c = getContext();

		Resources r = c == null ? Resources.getSystem() : c.getResources();

		// Every external size change becomes the new baseline in pixels. For example, 16 sp on a
		// 2.0 scaled density gives 32 px.
		originalTextSize = TypedValue.applyDimension(unit, size,
				r.getDisplayMetrics());
	}
}
