package com.lanraren.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Holds off autocomplete filtering until typing has paused for 450 ms.
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 0;
    /**
     * Per instance, so each field delays and filters its own text.
     */
    private Handler handler;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.handler = new DelayHandler(this);
    }

    // Runs the real filtering once the delay has passed
    void filterNow(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Dropping the pending message makes only the last text in a burst filter. Three keys 100
        // ms apart produce one filter, 450 ms after the last key.
        this.handler.removeMessages(MESSAGE_TEXT_CHANGED);
        // The key code travels in arg1 and the text in obj; DelayHandler reads them back from
        // there.
        this.handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text),
                450);
    }
}
