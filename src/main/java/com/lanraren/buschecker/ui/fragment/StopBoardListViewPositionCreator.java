/*
 * Parcelable creator for StopBoardListViewPosition. It reads one Bundle from the parcel and builds
 * the position from its "index", "top" and "trackingID" entries.
 */
package com.lanraren.buschecker.ui.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class StopBoardListViewPositionCreator implements Parcelable.Creator<StopBoardFragment.StopBoardListViewPosition> {
    @Override
    public StopBoardFragment.StopBoardListViewPosition createFromParcel(Parcel parcel) {
        // Missing keys give 0 for the ints and null for trackingID.
        Bundle bundle = parcel.readBundle();
        return new StopBoardFragment.StopBoardListViewPosition(
                bundle.getInt("index"), bundle.getInt("top"), bundle.getString("trackingID"));
    }

    @Override
    public StopBoardFragment.StopBoardListViewPosition[] newArray(int size) {
        return new StopBoardFragment.StopBoardListViewPosition[size];
    }
}
