package com.lanraren.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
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
public class ClearableEditTextWithSearch extends EditText
{
	final Drawable clearIcon = getResources().getDrawable(IconResources.ic_cancel_grey600_18dp);
	private final Drawable searchIcon = getResources().getDrawable(IconResources.ic_search_grey600_18dp);
	public String text = "";

	public ClearableEditTextWithSearch(Context context)
	{
		super(context);
		init();
	}

	public ClearableEditTextWithSearch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ClearableEditTextWithSearch(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	void showClearIcon()
	{
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1],
				clearIcon,
				getCompoundDrawables()[3]);
	}

	protected void init()
	{
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
		// The search icon takes the start slot once; the clear-icon methods keep slot 0, so it
		// stays in place.
		setCompoundDrawables(searchIcon, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
		updateClearIcon();
		setOnTouchListener(new SearchIconTouchListener(this));
		addTextChangedListener(new SearchTextWatcher(this));
	}

	void updateClearIcon()
	{
		// The icon shows for any non-empty text, including text that is only spaces.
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
		// Only the end drawable is removed, so the search icon at the start is kept.
		setCompoundDrawables(getCompoundDrawables()[0],
				this.getCompoundDrawables()[1],
				null,
				this.getCompoundDrawables()[3]);
	}

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Checked before the IME handles it, so back clears focus and the event is passed on
		// to the IME or the activity as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
            clearFocus();
		}
		return super.onKeyPreIme(keyCode, event);
	}

}
