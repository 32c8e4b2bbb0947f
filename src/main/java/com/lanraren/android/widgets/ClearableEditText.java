package com.lanraren.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A simple Edit Text control which will add a clear icon at the end if there is any text
 * to be cleared.
 *
 * <p>
 *     To show the clear icon at the end, apply some text to the text view.
 * likewise, apply an empty string and it will be hidden again.
 *
 */
public class ClearableEditText extends EditText
{
	/**
	 * Created as a field initializer, so it is ready before the super constructor returns and
	 * init() runs.
	 */
	final Drawable clearIcon = getResources().getDrawable(IconResources.ic_cancel_grey600_18dp);
	public String text = "";

	public ClearableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	void showClearIcon()
	{
		// Replaces only the end drawable and keeps the other three as they are.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1],
				clearIcon,
				getCompoundDrawables()[3]);
	}

	protected void init()
	{
		// setCompoundDrawables uses the drawable's bounds, so these must be set or the icon draws
		// with empty size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		updateClearIcon();
		setOnTouchListener(new ClearIconTouchListener(this));
		addTextChangedListener(new ClearTextWatcher(this));
	}

	void updateClearIcon()
	{
		// Text that is only whitespace still counts as non-empty and shows the icon.
		if (this.getText().toString().equals(""))
		{
			hideClearIcon();
		}
		else
		{
			showClearIcon();
		}
	}

	void hideClearIcon()
	{
		setCompoundDrawables(getCompoundDrawables()[0],
				this.getCompoundDrawables()[1],
				null,
				this.getCompoundDrawables()[3]);
	}
}
