/*
 * Keeps the clear icon of a ClearableTextViewWithSearch in step with its text: every onTextChanged
 * call, typed or set from code, runs the owning view's updateClearIcon, while the before and after
 * hooks do nothing.
 */
package com.lanraren.android.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/** Updates the clear icon whenever the text changes. **/
class ClearTextViewWatcher implements TextWatcher {
    final ClearableTextViewWithSearch search;

    ClearTextViewWatcher(ClearableTextViewWithSearch search) {
        this.search = search;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        search.updateClearIcon();
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // unused
    }
    @Override
    public void afterTextChanged(Editable s) {
        // unused
    }
}
