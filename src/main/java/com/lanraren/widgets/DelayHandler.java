/*
 * Receives the delayed filter message and passes its text (obj) and key code (arg1) back to the
 * owning field.
 */
package com.lanraren.widgets;

import android.os.Handler;
import android.os.Message;

class DelayHandler extends Handler {

    final DelayAutoCompleteTextView owner;

    DelayHandler(DelayAutoCompleteTextView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.filterNow((CharSequence) msg.obj, msg.arg1);
    }
}
