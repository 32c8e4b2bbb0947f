/*
 * Immutable holder of a stop's identifier, nickname and location, set once in the constructor.
 */
package com.lanraren.buschecker.datamodel.v2.internal;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

/** Simplified summary of Stop data. */
public class StopDescriptor {
    final String mUniqueID;
    final String mNickname;
    final PlacePoint mPlacePoint;

    public StopDescriptor(String uniqueID, String nickname, PlacePoint pp) {
        this.mUniqueID = uniqueID;
        this.mNickname = nickname;
        this.mPlacePoint = pp;
    }

    public String getNickname() {
        return mNickname;
    }
    public PlacePoint getPlacePoint() {
        return mPlacePoint;
    }
    /**
     * The primary code is the unique ID passed to the constructor, not a separate value.
     */
    public String getPrimaryCode() {
        return mUniqueID;
    }
}
