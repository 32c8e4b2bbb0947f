/*
 * Holds an optional AdContainerListener and forwards ready and failed notifications to it,
 * skipping the call when no listener is set. Subclasses override pause, resume and destroy. The
 * base destroy drops the listener, so any later notification does nothing.
 */
package com.lanraren.advertising.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanraren.advertising.data.FATAdDefinition;

/**
 * Base container that wraps a specific ad view provider.
 */
public abstract class FATAdContainer extends FrameLayout
{
	protected AdContainerListener listener;

	public FATAdContainer(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	protected void notifyAdFailed()
	{
		if (listener != null)
		{
			listener.onAdFailed();
		}
	}

	public void destroy()
	{
		listener = null;
	}

	public void pause()
	{
	}

	public FATAdContainer(final Context applicationContext, final AdContainerListener listener)
	{
		super(applicationContext);
		this.listener = listener;
	}

	protected void notifyAdReady(final FATAdDefinition definition)
	{
		if (listener != null)
		{
			listener.onAdReady(definition);
		}
	}

	public void resume()
	{
	}
}
