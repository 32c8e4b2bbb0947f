/*
 * Extends SeekBar with a float progress kept alongside the integer one. setPreciseProgress stores
 * the float and moves the bar to its truncated integer, so 42.7 shows as 42 while
 * getPreciseProgress still returns 42.7. The plain setProgress overwrites the float with a whole
 * number. Both constructors install a SeekBarProgressListener.
 */
package com.lanraren.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import app.device.Flags;

public class PreciseSeekBar extends SeekBar
{
	float preciseProgress = 0;
	/**
	 * Null means no listener. It is replaced through the setter.
	 */
	OnPreciseSeekBarChangeListener listener = null;

	public interface OnPreciseSeekBarChangeListener
	{
		void onProgressChanged(PreciseSeekBar seekBar, float progress, boolean fromUser);
	}

	public PreciseSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	void init()
	{
		setOnSeekBarChangeListener(new SeekBarProgressListener(this));
	}

	public float getPreciseProgress()
	{
		return preciseProgress;
	}

	public void setOnPreciseSeekBarChangeListener(OnPreciseSeekBarChangeListener listener)
	{
		this.listener = listener;
	}

	public void setPreciseProgress(float progress)
	{
		this.preciseProgress = progress;
		// Calling super directly bypasses the override below, which would otherwise overwrite the
		// fraction with the integer and log a warning.
		super.setProgress((int) preciseProgress);
	}

	@Override
	public synchronized void setProgress(int progress)
	{
		// Any fraction is dropped, so the precise value becomes the integer passed in. It is set
		// first, so the change callback reports the new value.
		preciseProgress = progress;
		super.setProgress(progress);
		if (Flags.enabled)
		{
			Log.w("PRECISE_SEEK_BAR", "Warning - setProgress called; please use setPreciseProgress to ensure data is synchronised.");
		}
	}

	public PreciseSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
}
