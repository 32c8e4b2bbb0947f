/*
 * Defers an ad load until the parent view's window has completed a layout pass, then hands the
 * load to the container.
 */
package com.lanraren.advertising.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits for the first layout of the window, then stops watching and schedules the container's ad load.
 */
class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener
{
	final FATAdMobAdContainer container;
	final View parentView;

	LayoutWatcher(FATAdMobAdContainer container, View parentView)
	{
		this.container = container;
		this.parentView = parentView;
	}

	@Override
	public void onGlobalLayout()
	{
		// The listener is removed before the load, so later layout passes don't schedule it again.
		parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		container.scheduleAdLoad();
	}
}
