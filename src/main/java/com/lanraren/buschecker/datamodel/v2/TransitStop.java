/*
 * Models a transit stop as a PlacePoint whose identity is its primary code. It adds route hints,
 * an indicator, direction, bearing, mode and a real-time flag. Route hints can be rebuilt from
 * comma-separated ID and name strings, flattened back to them, and de-duplicated by line name.
 * Real-time support comes from the stop's own flag, or else from whether its mode is in a remotely
 * configured list.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;
import android.text.TextUtils;

import app.device.AppUtils;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TransitStop extends PlacePoint {
    // Override of parent hashCode
    @Override
    public int hashCode() {
        // Hashes only primaryCode, matching equals, so primaryCode must be non-null.
        return primaryCode.hashCode();
    }

    public int arrivalsProviders;

    /**
     * Treats arrivalsProviders as a bit set and returns true only when every bit of the argument
     * is set. With providers 0b0110, asking for 0b0100 gives true, 0b1100 gives false, and 0 gives
     * true.
     */
    public boolean doesArrivalsProvidersContain(int arrivalsProviderEnum) {
        return (arrivalsProviders & arrivalsProviderEnum) == arrivalsProviderEnum;
    }

    // Override of parent equals
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals a TransitStop.
        if (TransitStop.class != object.getClass()) {
            return false;
        }
        TransitStop other = (TransitStop) object;
        return this.primaryCode.equals(other.primaryCode);
    }

    private static volatile ArrayList<Integer> mRTIEnabledModes;

    /**
     * Fetches the mode list once and keeps it in a static field shared by all stops. A null result
     * is not kept, so the next call asks again.
     */
    private static List<Integer> getRTIEnabledModes() {
        if (mRTIEnabledModes == null) {
            mRTIEnabledModes = RemoteSettings.getInstance().getSettings().getRtiEnabledModes();
        }

        return mRTIEnabledModes;
    }

    public String directionName;
    private Boolean mIsRtiEnabled;
    public String additionalCode;
    public String stopIndicator;
    public boolean isClosed;
    public ArrayList<TransitStopRouteHint> routeHints;
    public Boolean hasStopBoard;

    private VehicleTypes stopMode = VehicleTypes.Unset;
    private Integer bearing;

    public String smsCode;

    public TransitStop(String code, String defaultName, LatLng _location, String calculatedNickname) {
        super(code, defaultName, _location, calculatedNickname);
    }

    public TransitStop() {
    }

    public void putRouteSummariesFromCommaSeparatedStrings(String commaSeparatedLineIDs, String commaSeparatedLineNames) {
        // When routeHints is null nothing happens. Otherwise the list is cleared first, so empty
        // input leaves it empty.
        if (this.routeHints != null) {
            this.routeHints.clear();
            if (TextUtils.isEmpty(commaSeparatedLineIDs) || TextUtils.isEmpty(commaSeparatedLineNames)) {
                return;
            }

            // IDs pair with names by position, so names "10,12" with IDs "a,b" give hints (a,10)
            // and (b,12). The IDs string needs at least as many entries as the names string.
            String[] lineIDsArray = commaSeparatedLineIDs != null ? commaSeparatedLineIDs.split(",") : null;
            String[] lineNamesArray = commaSeparatedLineNames.split(",");
            int lineIndex = 0;
            for (String lineName : lineNamesArray) {
                String lineID = null;

                if (lineIDsArray != null) {
                    lineID = lineIDsArray[lineIndex++];
                }

                TransitStopRouteHint hint = new TransitStopRouteHint();
                hint.routeInfo = new TransitRouteInfo();
                hint.routeInfo.routeID = lineID;
                hint.routeInfo.routeDescription = lineName;
                hint.routeInfo.lineName = lineName;
                this.routeHints.add(hint);
            }
        }
    }

    /**
     * A hint with a null routeID is appended as the text "null".
     */
    public String getCommaSeparatedStringFromRouteIDs() {
        StringBuilder b = new StringBuilder(20);
        if (this.routeHints != null) {
            for (TransitStopRouteHint s : this.routeHints) {
                if (s.routeInfo != null) {
                    if (b.length() > 0) {
                        b.append(",");
                    }
                    b.append(s.routeInfo.routeID);
                }
            }
        }
        return b.toString();
    }

    public String getCommaSeparatedStringFromRouteNames() {
        StringBuilder b = new StringBuilder(20);
        if (this.routeHints != null) {
            for (TransitStopRouteHint s : this.routeHints) {
                if (s != null && s.routeInfo != null) {
                    if (b.length() > 0) {
                        b.append(",");
                    }
                    // This joins lineName, not routeDescription. The comma-string parser fills
                    // both.
                    b.append(s.routeInfo.lineName);
                }
            }
        }
        return b.toString();
    }



    /**
     * The comparison trims and ignores case, so " 10 " matches "10". Both line names must be
     * non-null.
     */
    boolean servicesListContainsLineName(ArrayList<TransitStopRouteHint> list, String lineName) {
        for (TransitStopRouteHint s : list) {
            if (s.routeInfo != null) {
                if (s.routeInfo.lineName.trim().equalsIgnoreCase(lineName.trim())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps the first hint for each line name and drops later duplicates and hints without
     * routeInfo. It always assigns a new list, so routeHints is non-null afterwards.
     */
    public void trimDuplicateLineNamesFromServices() {
        ArrayList<TransitStopRouteHint> mServicesCopy = new ArrayList<>();
        if (this.routeHints != null) {
            for (TransitStopRouteHint s : this.routeHints) {
                if (s.routeInfo != null) {
                    if (!servicesListContainsLineName(mServicesCopy, s.routeInfo.lineName)) {
                        mServicesCopy.add(s);
                    }
                }
            }
        }
        this.routeHints = mServicesCopy;
    }

    @Override
    public int getDisplayColor(Context c) {
        // Home and favorite stops keep the parent color. Other stops take their mode's color, or
        // the parent's if the mode was set to null.
        if (isHome() || isUserDefinedFavorite) {
            return super.getDisplayColor(c);
        }
        return stopMode != null ? stopMode.getColor(c) : super.getDisplayColor(c);
    }

    @Override
    public String getName() {
        String n = super.getName();
        if (TextUtils.isEmpty(n)) {
            n = MyApplication.AppConfig.getContext().getResources().getString(StringResources.unnamed_stop);
        }
        return n;
    }

    @Override
    public String getNicknameOrNameWithInfo() {
        // Adds the " - " separator only when the indicator is non-empty, giving for example "B -
        // High St".
        StringBuilder sb = new StringBuilder(getIndicator());
        if (sb.length() != 0) {
            sb.append(" - ");
        }
        sb.append(getNicknameOrName());
        return sb.toString();
    }

    @Override
    public String getDirectionName() {
        return directionName;
    }

    @Override
    public String getRouteNamesString() {
        StringBuilder sb = new StringBuilder();
        if (routeHints != null) {
            for (TransitStopRouteHint info : routeHints) {
                if (info.routeInfo != null) {
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append(info.routeInfo.lineName);
                }
            }
        }
        return sb.toString();
    }

    public ArrayList<String> getRouteNames() {
        ArrayList<String> routeNames = new ArrayList<>();
        if (routeHints != null) {
            for (TransitStopRouteHint info : routeHints) {
                if (info.routeInfo != null) {
                    routeNames.add(info.routeInfo.lineName);
                }
            }
        }
        return routeNames;
    }

    @Override
    public Integer getBearing() {
        return bearing;
    }

    public void setBearing(Integer bearing) {
        this.bearing = bearing;
    }

    @Override
    public String getIndicator() {
        return AppUtils.nullToEmpty(stopIndicator);
    }

    /**
     * Returns the stored list itself, so edits change this stop. When that list is null, it
     * returns a new empty list that is not stored.
     */
    public ArrayList<TransitStopRouteHint> getRouteSummaries() {
        if (this.routeHints != null) {
            return this.routeHints;
        }
        else {
            return new ArrayList<TransitStopRouteHint>();
        }
    }

    /**
     * An explicit hasStopBoard wins, even when it is false. Otherwise the mode-based answer is
     * computed once and cached. If the remote list is null, nothing is cached and false is
     * returned.
     */
    public boolean isRtiEnabled() {
        if (hasStopBoard != null) {
            // Use the flag on the stop if it is on the stop. Otherwise decide by stop mode:
            return hasStopBoard;
        }
        else if (mIsRtiEnabled == null) {
            List<Integer> allowedModes = getRTIEnabledModes();
            if (allowedModes != null) {
                mIsRtiEnabled = stopMode != null ? allowedModes.contains(stopMode.getValue()) : false;
            }
        }
        return mIsRtiEnabled != null ? mIsRtiEnabled : false;
    }

    public VehicleTypes getStopMode() {
        // A null mode reads as Bus here, but getDisplayColor and isRtiEnabled test the raw field.
        return stopMode == null ? VehicleTypes.Bus : stopMode;
    }

    public void setStopMode(VehicleTypes stopMode) {
        this.stopMode = stopMode;
    }

}
