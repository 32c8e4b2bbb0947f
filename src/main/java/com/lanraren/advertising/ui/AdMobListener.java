package com.lanraren.advertising.ui;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

import app.device.Flags;

/**
 * Define the class that will subscribe to ad loaded events and shift the base view
 * visibility/etc. accordingly.
 *
 */
class AdMobListener extends AdListener
{
	final FATAdMobAdContainer container;

	AdMobListener(final FATAdMobAdContainer container)
	{
		this.container = container;
	}

	@Override
    public void onAdFailedToLoad(int errorCode)
    {
		// Logging only; the error code is not passed on to the container listener.
		if (Flags.enabled)
		{
			Log.w("FATAdvertising", "Failed to load ad: error code: " + String.valueOf(errorCode));
		}
		// The view is collapsed before the listener is told, so its handler sees the ad already
		// hidden.
		container.hideAdView();
		this.container.notifyAdFailed();
    }

	@Override
	public void onAdLoaded()
	{
		// Only shows the view; no ready notification goes to the container listener on load.
		container.showAdView();
	}

	@Override
	public void onAdClosed()
	{
	}

	@Override
	public void onAdLeftApplication()
	{
	}

	@Override
	public void onAdOpened()
	{
	}
}
