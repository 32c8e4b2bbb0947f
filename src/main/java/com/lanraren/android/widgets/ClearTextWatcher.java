/*
 * Keeps a ClearableEditText's clear icon in step with its content. Each text change calls
 * updateClearIcon, which shows the icon for non-empty text and hides it for empty text. The other
 * two callbacks do nothing.
 */
package com.lanraren.android.widgets;

import android.text.Editable;
import android.text.TextWatcher;

class ClearTextWatcher implements TextWatcher
{
    final ClearableEditText editText;

    ClearTextWatcher(ClearableEditText editText)
    {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count)
    {
        editText.updateClearIcon();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
