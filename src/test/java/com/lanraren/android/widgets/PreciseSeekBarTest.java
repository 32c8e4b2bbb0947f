/*
 * Checks under Robolectric that a PreciseSeekBar built with no attribute set passes the value
 * given to setProgress on to its precise listener.
 */
package com.lanraren.android.widgets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seek bar's precise listener hears the value that setProgress gives. */
@RunWith(RobolectricTestRunner.class)
public class PreciseSeekBarTest {
    @Test
    public void setProgressReportsTheNewValue() {
        PreciseSeekBar bar = new PreciseSeekBar(RuntimeEnvironment.getApplication(), null);
        // A one-element array lets the lambda write back, and -1 starts it at a value that
        // setProgress(7) cannot report.
        float[] reported = {-1};
        bar.setOnPreciseSeekBarChangeListener((seekBar, progress, fromUser) -> reported[0] = progress);
        bar.setProgress(7);
        assertEquals(7f, reported[0], 0f);
    }
}
