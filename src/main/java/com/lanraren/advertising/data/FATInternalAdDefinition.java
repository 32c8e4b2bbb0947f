/*
 * Ad definition that wraps a house ad. It pairs a FATHouseAdDefinition with the inherited priority
 * and notes, and createView builds a FATInternalAdContainer from the context, user info, listener
 * and this definition.
 */
package com.lanraren.advertising.data;

import android.content.Context;

import com.lanraren.advertising.house.FATHouseAdDefinition;
import com.lanraren.advertising.ui.AdContainerListener;
import com.lanraren.advertising.ui.FATAdContainer;
import com.lanraren.advertising.ui.FATInternalAdContainer;

public class FATInternalAdDefinition extends FATAdDefinition {

    //Data vars
    public FATHouseAdDefinition houseAdDefinition;


    /**
     * Starts with priority 0 and empty notes; houseAdDefinition stays null until it is assigned.
     */
    public FATInternalAdDefinition() {
        super(0, "");
    }

    public FATInternalAdDefinition(double priority, String notes, FATHouseAdDefinition houseAdDefinition) {
        super(priority, notes);
        this.houseAdDefinition = houseAdDefinition;
    }

    @Override
    public FATAdContainer createView(Context context, FATAdRequestUserInfo userInfo, AdContainerListener listener) {
        return new FATInternalAdContainer(context, userInfo, listener, this);
    }
}
