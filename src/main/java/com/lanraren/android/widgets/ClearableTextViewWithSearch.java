package com.lanraren.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A simple Text View control which will add a clear icon at the end if there is any text
 * to be cleared.
 *
 * <p>
 * To show the clear icon at the end, apply some text to the text view.
 * likewise, apply an empty string and it will be hidden again.
 */
//FIXME: Factor this into a chain class with ClearableEditTextWithSearch to streamline the duplication.
public class ClearableTextViewWithSearch extends TextView
{
	/**
	 * A field initializer, so the icon exists before init() runs in each constructor.
	 */
	final Drawable clearIcon =
			getResources().getDrawable(IconResources.ic_cancel_grey600_18dp);
	private final Drawable searchIcon =
			getResources().getDrawable(IconResources.ic_search_grey600_18dp);
	public String text = "";

	public ClearableTextViewWithSearch(Context context)
	{
		super(context);
		init();
	}

	public ClearableTextViewWithSearch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ClearableTextViewWithSearch(Context context, AttributeSet attrs,
	                                   int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	void updateClearIcon()
	{
		// The clear icon follows the text: shown for any non-empty content, hidden when empty.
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

	/**
	 * Tells the listener about a clear; it does nothing when no listener is set.
	 */
	void notifyClear()
	{
		if (clearListener != null)
		{
			clearListener.onClear(this);
		}
	}

	public void setOnClearListener(OnClearListener clearListener)
	{
		this.clearListener = clearListener;
	}

	/**
	 * Holds at most one listener; setting a new one replaces the old.
	 */
	OnClearListener clearListener;

	void showClearIcon()
	{
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1],
				clearIcon,
				getCompoundDrawables()[3]);
	}

	void init()
	{
		clearIcon
				.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(),
				searchIcon.getIntrinsicHeight());
		// Only the start slot is set here; the end slot stays free for the clear icon.
		setCompoundDrawables(searchIcon, getCompoundDrawables()[1],
				getCompoundDrawables()[2], getCompoundDrawables()[3]);
		updateClearIcon();
		setOnTouchListener(new ClearTextViewTouchListener(this));
		addTextChangedListener(new ClearTextViewWatcher(this));
	}

	/**
	 * onTextChanged and onClear report different events, so an implementer must handle both.
	 */
	public interface OnClearListener
	{
		void onTextChanged(ClearableTextViewWithSearch clearableSearchEditText);

		void onClear(ClearableTextViewWithSearch clearableSearchEditText);
	}
}
