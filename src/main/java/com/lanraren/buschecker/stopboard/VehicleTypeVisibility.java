/*
 * Keeps a set of hidden vehicle types, read from a comma-separated preference of type values when
 * built and written back after every toggle. A type is visible when it is absent from that set, so
 * a type never toggled shows. The list of types supplied by the caller decides only which types
 * getSqlInList can return.
 */
package com.lanraren.buschecker.stopboard;

import android.text.TextUtils;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which of the area's vehicle types the map and the stop list show, kept in the app's preferences.
 */
public class VehicleTypeVisibility {
    private static final String HIDDEN_TYPES_KEY = "hidden_vehicle_types";
    private final MyApplication app;
    private final List<VehicleTypes> vehicleTypes;
    private final Set<VehicleTypes> hidden = new HashSet<VehicleTypes>();

    public VehicleTypeVisibility(MyApplication app, List<VehicleTypes> vehicleTypes) {
        this.app = app;
        this.vehicleTypes = vehicleTypes;
        // TextUtils.split gives no elements for an empty string, so a first run hides nothing; a
        // stored "3,111" hides the types whose values are 3 and 111.
        for (String value : TextUtils.split(app.getPreferences().getString(HIDDEN_TYPES_KEY, ""), ",")) {
            hidden.add(VehicleTypes.fromValue(Integer.parseInt(value)));
        }
    }

    public Collection<VehicleTypes> getVehicleTypes() {
        return vehicleTypes;
    }

    public boolean isVisible(VehicleTypes type) {
        return !hidden.contains(type);
    }

    /**
     * Shows or hides one type; Unset stands for the traffic layer.
     */
    public void selectVehicleType(VehicleTypes type) {
        // remove returns false when the type was not hidden, and then it gets added, so each call
        // flips the type.
        if (!hidden.remove(type)) {
            hidden.add(type);
        }
        List<String> values = new ArrayList<String>();
        for (VehicleTypes hiddenType : hidden) {
            values.add(Integer.toString(hiddenType.getValue()));
        }
        // The whole set is rewritten each time, in HashSet order; apply saves in the background.
        app.getPreferences().edit().putString(HIDDEN_TYPES_KEY, TextUtils.join(",", values)).apply();
    }

    /**
     * The stop modes of the visible types, for a SQL IN list.
     */
    public String getSqlInList() {
        List<String> values = new ArrayList<String>();
        for (VehicleTypes type : vehicleTypes) {
            if (isVisible(type)) {
                values.add(Integer.toString(type.getValue()));
            }
        }
        // When every type is hidden this is an empty string.
        return TextUtils.join(",", values);
    }

    /**
     * Whether road traffic belongs on the map: the Unset row of the filter.
     */
    public boolean isTrafficVisible() {
        return isVisible(VehicleTypes.Unset);
    }
}
