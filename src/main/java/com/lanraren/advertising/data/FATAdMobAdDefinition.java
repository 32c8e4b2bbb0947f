/*
 * Ad definition for an AdMob unit. It keeps the ad unit ID alongside the inherited priority and
 * notes, and createView builds a FATAdMobAdContainer from the context, user info, listener and
 * this definition.
 */
package com.lanraren.advertising.data;

import android.content.Context;

import com.lanraren.advertising.ui.AdContainerListener;
import com.lanraren.advertising.ui.FATAdContainer;
import com.lanraren.advertising.ui.FATAdMobAdContainer;

public class FATAdMobAdDefinition extends FATAdDefinition {

    //Data vars
    public String adUnitID;


    /**
     * Starts with priority 0, empty notes and a null adUnitID.
     */
    public FATAdMobAdDefinition() {
        super(0, "");
    }

    public FATAdMobAdDefinition(double priority, String notes, String adUnitID) {
        super(priority, notes);

        this.adUnitID = adUnitID;
    }

    @Override
    public FATAdContainer createView(Context context, FATAdRequestUserInfo userInfo, AdContainerListener listener) {
        return new FATAdMobAdContainer(context, userInfo, listener, this);
    }
}
