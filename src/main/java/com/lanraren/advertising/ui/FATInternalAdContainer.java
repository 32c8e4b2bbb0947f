/*
 * Shows an in-house ad in place of a network ad. The full constructor stores the definition and
 * user info, then at once builds a FATHouseAdView that spans the full width and is 50, 60 or 90 dp
 * high, chosen from the screen's smaller side. The house view reports taps through
 * OnHouseAdWasTapped, which hands the stored definition to the listener as a ready ad. Pause,
 * resume and destroy are forwarded to the house view when it exists.
 */
package com.lanraren.advertising.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;

import app.device.Flags;
import app.device.FloatPair;
import app.device.ScreenUtils;

import com.lanraren.advertising.data.FATAdRequestUserInfo;
import com.lanraren.advertising.data.FATInternalAdDefinition;
import com.lanraren.advertising.house.FATHouseAdDefinition;
import com.lanraren.advertising.house.FATHouseAdView;
import com.lanraren.advertising.house.FATHouseAdViewListener;

public class FATInternalAdContainer extends FATAdContainer implements FATHouseAdViewListener
{
	/**
	 * Both thresholds are in dp and are compared against the smaller screen dimension.
	 */
	final float SMALL_DIMENSION = 350;
	final float LARGE_DIMENSION = 500;

	FATInternalAdDefinition definition = null;
	FATAdRequestUserInfo userInfo = null;
	FATHouseAdView houseAdView = null;

	public FATInternalAdContainer(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

    @Override
    public void OnHouseAdWasTapped()
    {
        // After destroy the listener is cleared, so a tap that arrives late reaches nobody.
        notifyAdReady(definition);
    }


    /**
     *
     * @param screenSize the current screen dimensions.
     * @return the height for this ad, based on the current window dimension
     */
    int chooseHeight(FloatPair screenSize)
    {
        // A 320 x 568 dp screen has a smaller side of 320, which is under 350, so it gets 50. A
        // 411 x 731 dp screen gives 411, which gets 60. An 800 x 1280 dp screen gives 800, which
        // gets 90. A side of exactly 350 falls into the 60 band.
        float minDimension = Math.min(screenSize.getHeight(), screenSize.getWidth());
        if (minDimension < SMALL_DIMENSION)
        {
            return 50;
        }
        else if (minDimension < LARGE_DIMENSION)
        {
            return 60;
        }
        else
        {
            return 90;
        }
    }

    /**
	 * Cleanup
	 */
	@Override
	public void destroy()
	{
		if (houseAdView != null)
		{
			houseAdView.onDestroy();
		}

		definition = null;
		userInfo = null;
		super.destroy();
	}

	/**
	 * Pause the life cycle of the ad.
	 */
	@Override
	public void pause()
	{
		if (houseAdView != null)
		{
			houseAdView.onPause();
		}
	}

	/**
	 * Resume the life cycle of the ad.
	 */
	@Override
	public void resume()
	{
		if (houseAdView != null)
		{
			houseAdView.onResume();
		}
	}

    /**
     *
     * @return the height for this ad, based on the current window dimension
     */
    int computeHeight()
    {
        FloatPair screenSize = ScreenUtils.getScreenSizeDp(getContext());
        if (Flags.enabled)
        {
            Log.i("FATAdvertising", "Display dimensions (DIP):" + String.valueOf(screenSize.getWidth()) + " x " + String.valueOf(screenSize.getHeight()));
        }

        return chooseHeight(screenSize);
    }

    void createHouseAdView()
	{
		// The container is full width and wraps its content, so its height follows the house
		// view's computed height.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		final FATHouseAdDefinition adDefinition = definition.houseAdDefinition;
		final LayoutParams layoutParams = createLayoutParams();
		houseAdView = new FATHouseAdView(getContext(), adDefinition, layoutParams);
		// Taps on the house view come back to OnHouseAdWasTapped.
		houseAdView.subscriber = this;
		addView(houseAdView);
		houseAdView.onCreate();
	}

	FrameLayout.LayoutParams createLayoutParams()
	{
		// Converts dp to pixels and truncates. For example, 60 dp at a density of 2.0 becomes 120
		// px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, computeHeight(), getResources().getDisplayMetrics());
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
	}

	public FATInternalAdContainer(final Context applicationContext, final FATAdRequestUserInfo userInfo, AdContainerListener listener, final FATInternalAdDefinition internalAdDefinition)
	{
		super(applicationContext, listener);
		definition = internalAdDefinition;
		this.userInfo = userInfo;
		// This call reads definition.houseAdDefinition, so definition must be assigned before it.
		createHouseAdView();
	}
}
