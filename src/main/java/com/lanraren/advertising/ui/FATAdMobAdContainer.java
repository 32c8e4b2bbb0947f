/*
 * Wraps a Google Mobile Ads AdView whose unit ID comes from the ad definition and whose size is
 * picked from the screen's size in dp. scheduleAdLoad creates the view, attaches an AdMobListener
 * (which shows the view on load, and hides it and reports failure on error), and builds the
 * request from the user info. It then posts a delayed message to a main-looper handler that calls
 * loadAd. destroy sets a volatile flag that the handler checks, so a load still queued after
 * teardown is dropped. The full constructor also registers a global layout listener on the root
 * view.
 */
package com.lanraren.advertising.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.device.Flags;
import app.device.FloatPair;
import app.device.ScreenUtils;

import com.lanraren.advertising.data.AdMobAdRequestBuilder;
import com.lanraren.advertising.data.FATAdMobAdDefinition;
import com.lanraren.advertising.data.FATAdRequestUserInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

/**
 * A FrameLayout that is used as the base view, inside which a GoogleAds-derived
 * ad view will be loaded.
 */
public class FATAdMobAdContainer extends FATAdContainer
{
	private static final String TAG = "FATAdMobAdContainer";

	FATAdMobAdDefinition definition;

	/**
	 * Stays null until scheduleAdLoad builds it. A non-null value is what keeps scheduleAdLoad
	 * from building a second view, and destroy resets it to null.
	 */
	AdView adView = null;
	AdRequest adRequest;
	FATAdRequestUserInfo userInfo = null;

	/** Set on destroy; no handler actions should occur once this is true. */
	volatile boolean destroyed;

	private AdLoadHandler handler;

	public FATAdMobAdContainer(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	private AdView createAdView()
	{
		AdSize size = getAdSize();
		AdView result = new AdView(getContext());
		result.setAdSize(size);
		result.setAdUnitId(definition.adUnitID);
		return result;
	}

    /**
     * Tries the larger size first. An 800 x 1280 dp screen fits LEADERBOARD (728 x 90) and gets
     * it. A 360 x 640 dp screen is too narrow for that, so it falls to BANNER (320 x 50). Anything
     * narrower than 320 dp or shorter than 50 dp gets SMART_BANNER.
     */
    AdSize chooseAdSize(FloatPair screenSize)
    {
        if (fitsSize(AdSize.LEADERBOARD, screenSize))
		{
			return AdSize.LEADERBOARD;
		}
		else if (fitsSize(AdSize.BANNER, screenSize))
		{
			return AdSize.BANNER;
		}
		else
		{
            if (Flags.enabled)
            {
                Log.w("FATAdvertising", "Warning - using fallback ad size of Smart Banner");
            }
			return AdSize.SMART_BANNER;
		}
    }

    /**
     * Holds the container only weakly, so a queued message does not keep a discarded container
     * alive. It is bound to the main looper, so loadAd runs on the UI thread, where view work must
     * happen.
     */
    private static class AdLoadHandler extends Handler
	{
		private final WeakReference<FATAdMobAdContainer> containerRef;
		AdLoadHandler(FATAdMobAdContainer container)
		{
			super(Looper.getMainLooper());
			containerRef = new WeakReference<FATAdMobAdContainer>(container);
		}

		@Override
		public void handleMessage(Message msg)
		{
			FATAdMobAdContainer adContainer = containerRef.get();
			if (adContainer == null) return;
			// destroy nulls adView and adRequest, so this flag must be checked before either is
			// touched.
			if (!adContainer.destroyed)
			{
				// Exceptions from loadAd are only logged, and only when Flags.enabled is set. They
				// never reach the container listener.
				try
				{
					adContainer.adView.loadAd(adContainer.adRequest);
				}
				catch (Exception e)
				{
                    if (Flags.enabled)
                        Log.e(TAG, "Failed to loadAd because", e);
				}
			}
		}
	}

	@Override
	public void destroy()
	{
		// The flag is set first, so a handler message that is already pending sees it and skips
		// the load.
		destroyed = true;
		adRequest = null;
		if (adView != null)
		{
			adView.removeAllViews();
			// The ad listener is detached before destroy, so no show, hide or failure callback
			// reaches this container after teardown.
			adView.setAdListener(null);
			adView.destroy();
			this.removeView(adView);
			adView = null;
		}
		definition = null;
		userInfo = null;
		// The base class clears the container listener last.
		super.destroy();
	}

	@Override
	public void pause()
	{
		if (adView != null)
		{
			adView.pause();
		}
	}

	@Override
	public void resume()
	{
		if (adView != null)
		{
			adView.resume();
		}
	}

    AdSize getAdSize()
    {
        // The size is measured in dp, the same unit as AdSize widths and heights, so chooseAdSize
        // can compare them directly.
        FloatPair screenSize = ScreenUtils.getScreenSizeDp(getContext());
        if (Flags.enabled)
        {
            Log.w("FATAdvertising", "Display dimensions:" + String.valueOf(screenSize.getWidth()) + " x " + String.valueOf(screenSize.getHeight()));
        }
        return chooseAdSize(screenSize);
    }

    void scheduleAdLoad()
	{
		// Repeated calls do nothing while a view exists, so only one request is ever built per
		// view.
		if (adView == null)
		{
			adView = createAdView();
			if (adView != null)
			{
                adView.setAdListener(new AdMobListener(this));
                this.addView(adView);
                adRequest = AdMobAdRequestBuilder.assembleStandardAdRequest(userInfo);
				// The handler performs loadAd after loadDelayMs, which is 250 ms by default.
				handler.sendEmptyMessageDelayed(0, loadDelayMs);
			}
			else
			{
                if (Flags.enabled)
                {
                    Log.w("FATAdvertising", "Warning - no default AdView request could be retrieved.");
                }
			}
		}
	}

    /** Delay in milliseconds before the ad request is loaded. */
    private static int loadDelayMs = 250;
	void watchLayout()
	{
		final View parentView = getRootView();
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWatcher(this, parentView));
	}

	void hideAdView()
	{
		if (adView.getVisibility() != View.GONE)
		{
			adView.setVisibility(View.GONE);
		}
	}

	void showAdView()
	{
		if (adView.getVisibility() != View.VISIBLE)
		{
			adView.setVisibility(View.VISIBLE);
		}
	}

	public FATAdMobAdContainer(final Context context, final FATAdRequestUserInfo userInfo, AdContainerListener listener, final FATAdMobAdDefinition fatAdMobAdDefinition)
	{
		super(context, listener);
		this.definition = fatAdMobAdDefinition;
		this.userInfo = userInfo;
		handler = new AdLoadHandler(this);
		watchLayout();
	}

    boolean fitsSize(AdSize size, FloatPair screenSize)
    {
        // Both dimensions must be at least as large as the ad's. An exact match counts as fitting.
        return (screenSize.getWidth() >= size.getWidth()) && (screenSize.getHeight() >= size.getHeight());
    }
}
