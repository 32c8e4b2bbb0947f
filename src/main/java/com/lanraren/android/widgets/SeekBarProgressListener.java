package com.lanraren.android.widgets;

import android.widget.SeekBar;

/**
 * Forwards the inner SeekBar's callbacks to the PreciseSeekBar's listener. It always reports
 * preciseProgress, never the raw progress value.
 */
class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    final PreciseSeekBar seekBar;


    SeekBarProgressListener(PreciseSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    // Fires when the user changes the value, or the underlying progress is changed programmatically
    @Override
    public void onProgressChanged(SeekBar internalSeekBar, int progress, boolean fromUser) {

        // Only track user modifications, not the underlying progress values coming from the seekbar widget itself
        if (fromUser) {
            seekBar.preciseProgress = progress;
        }
        // For programmatic changes the stored preciseProgress is reported unchanged, not the raw
        // value.
        if (seekBar.listener != null) {
            seekBar.listener.onProgressChanged(seekBar, seekBar.preciseProgress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // not interested
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // not interested
    }
}
