/*
 * Keeps the clear icon of a ClearableEditTextWithSearch matching its text: each onTextChanged
 * call, whether from typing or from setText, calls that field's updateClearIcon, and the other two
 * TextWatcher hooks are left empty.
 */
package com.lanraren.android.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/** Updates the clear icon whenever the text changes. **/
class SearchTextWatcher implements TextWatcher {
    final ClearableEditTextWithSearch search;

    SearchTextWatcher(ClearableEditTextWithSearch search) {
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
