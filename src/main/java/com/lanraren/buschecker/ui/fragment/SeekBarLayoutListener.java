/*
 * Global layout listener that waits until the SliderFragment's SeekBar has a non-zero width, then
 * stops listening. It works out the slider's usable widths and refreshes the slider from the
 * journey. It then schedules one more progress refresh after 200 ms.
 */
package com.lanraren.buschecker.ui.fragment;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ViewTreeObserver;

import app.device.Flags;

class SeekBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SliderFragment owner;

    SeekBarLayoutListener(SliderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Layouts with zero width are ignored, and the listener stays registered for the next
        // pass.
        if (owner.seekBar.getWidth() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                owner.seekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                //noinspection deprecation
                owner.seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            if(Flags.enabled) {
                Log.d(SliderFragment.LOG_TAG, "New SeekBar layout w: " + owner.seekBar.getWidth() + " h:" + owner.seekBar.getHeight() + " paddingLeft:" + owner.seekBar.getPaddingLeft() + " paddingRight:" + owner.seekBar.getPaddingRight());
            }

            // legIndex gets the track width inside the padding; for example, width 500 with
            // padding 20 and 20 gives 460. sliderWidth then subtracts the thumb width and adds
            // thumb padding twice, so a 40 thumb with padding 10 gives 460 - 40 + 20 = 440.
            owner.legIndex = owner.seekBar.getWidth() - owner.seekBar.getPaddingLeft() - owner.seekBar.getPaddingRight();
            owner.sliderWidth = (owner.legIndex - owner.thumbIntrinsicWidth) + (owner.thumbPadding * 2);

            owner.updateFromJourney();

            // refresh the slider again after a short delay
            new Handler().postDelayed(new PostLayoutRunnable(this), 200);
        }
    }
}
