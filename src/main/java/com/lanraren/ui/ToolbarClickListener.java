/*
 * Closes the dialog of the preference screen found under the toolbar preference's key when its
 * navigation button is clicked; that key must resolve to a PreferenceScreen.
 */
package com.lanraren.ui;

import android.preference.PreferenceScreen;
import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final ToolbarPreference toolbarPreference;

    ToolbarClickListener(ToolbarPreference toolbarPreference) {
        this.toolbarPreference = toolbarPreference;
    }

    @Override
    public void onClick(View v) {
        ((PreferenceScreen) toolbarPreference.getPreferenceManager().findPreference(toolbarPreference.getKey())).getDialog().dismiss();
    }
}
