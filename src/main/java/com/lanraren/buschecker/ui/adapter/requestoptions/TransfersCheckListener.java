/*
 * Stores the maximum-legs preference from the transfers button the user picks, reading the number
 * from the tag that TransfersOptionItem put on that button.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.view.View;
import android.widget.RadioGroup;

class TransfersCheckListener implements RadioGroup.OnCheckedChangeListener {
    final TransfersOptionItem owner;

    TransfersCheckListener(TransfersOptionItem owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // The checked id is the option index given by populateTransfers. A -1 from a cleared group
        // finds no view, so nothing is stored.
        View checkedX = radioGroup.findViewById(checkedId);

        if (checkedX != null) {
            Integer transfersValue = (Integer) checkedX.getTag();

            // A missing or negative tag, such as the -1 kept for an entry with no value, leaves
            // the stored maximum unchanged.
            if (transfersValue!=null && transfersValue>=0)
            {
                owner.preferences.setMaximumLegs(transfersValue);
            }
        }
    }
}
