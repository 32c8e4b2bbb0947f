/*
 * Abstract base of a weighted advert; subclasses supply its view through createView.
 */
package com.lanraren.advertising.data;

import android.content.Context;

import com.lanraren.advertising.ui.AdContainerListener;
import com.lanraren.advertising.ui.FATAdContainer;

/**
 * One advert in a bundle: its weight in the random choice, a note naming it, and the view it shows.
 */
public abstract class FATAdDefinition {

    //Data vars
    public double Priority;
    /**
     * Priority and notes are public and mutable, so a weight changed after construction affects
     * the next getEnabledAds call.
     */
    public String notes;


    public FATAdDefinition(double priority, String notes) {
        this.Priority = priority;
        this.notes = notes;
    }

    public abstract FATAdContainer createView(Context context, FATAdRequestUserInfo userInfo, AdContainerListener listener);
}
