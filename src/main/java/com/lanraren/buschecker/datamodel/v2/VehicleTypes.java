/*
 * Vehicle kinds keyed by integer codes, with Gson mapping the numeric strings. Each constant finds
 * its colour, icon and labels at run time by building a resource name from its enum name and
 * looking it up with getIdentifier, so renaming a constant changes what those lookups find. A
 * lookup that finds no resource yields null for the colour and icons and the raw name for the
 * labels.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import app.res.IdResources;
import com.google.gson.annotations.SerializedName;

public enum VehicleTypes {
    @SerializedName("0")
    Tram(0),
    @SerializedName("1")
    Subway(1),
    @SerializedName("2")
    Train(2),
    @SerializedName("3")
    Bus(3),
    @SerializedName("4")
    Ferry(4),
    @SerializedName("5")
    CableCar(5),
    @SerializedName("6")
    Gondola(6),
    @SerializedName("7")
    Funicular(7),
    @SerializedName("8")
    Plane(8),
    @SerializedName("9")
    Walk(9),
    @SerializedName("10")
    CycleOwned(10),
    @SerializedName("11")
    CycleHired(11),
    @SerializedName("12")
    Car(12),
    @SerializedName("13")
    Coach(13),
    @SerializedName("14")
    EV(14),
    @SerializedName("9999")
    Unset(9999);

    private final int value;
    VehicleTypes(int val) {
        this.value = val;
    }
    public int getValue() { return this.value; }

    /**
     * Linear scan over all constants; a code with no match, e.g. 42, returns Unset, as does 9999
     * itself.
     */
    public static VehicleTypes fromValue(int val) {
        VehicleTypes found = Unset;
        for (VehicleTypes enumVal : VehicleTypes.values()) {
            if (enumVal.value == val) {
                found = enumVal;
            }
        }
        return found;
    }

    /**
     * Looks for a colour resource named exactly like the constant, e.g. "Bus"; returns null rather
     * than a default when none exists.
     */
    public Integer getColor(Context context) {
        Resources resources = context.getResources();
        int idCode = resources.getIdentifier(this.name(), "color", context.getPackageName());
        if (idCode != 0) {
            return resources.getColor(idCode);
        }

        return null;
    }

    private int getIconResourceId(Context context, boolean large) {
        // A zero id makes getBitmap and getIcon return null.
        if (context == null) return 0;

        // Unset has no named icon, so one fixed drawable serves both sizes.
        if (this == VehicleTypes.Unset) {
            return IdResources.ic_action_traffic;
        }

        // For example Bus with large true looks up "icon_travelby_bus_large", and CycleHired with
        // large false looks up "icon_travelby_cyclehired_small".
        String iconResId = "icon_travelby_" + this.name().toLowerCase() + (large ? "_large" : "_small");
        return context.getResources().getIdentifier(iconResId, "drawable", context.getPackageName());
    }

    public Bitmap getBitmap(Context context, boolean large) {
        int idCode = getIconResourceId(context, large);
        if (idCode != 0) {
            Resources resources = context.getResources();
            return BitmapFactory.decodeResource(resources, idCode);
        }
        return null;
    }

    public Drawable getIcon(Context context, boolean large) {
        int idCode = getIconResourceId(context, large);
        if (idCode != 0) {
            return context.getResources().getDrawable(idCode);
        }
        return null;
    }

    /** Localised label for this type, or the enum name if no string resource exists. */
    public String getLabel(Context context) {
        String enumName = this.name();
        Resources resources = context.getResources();
        int idCode = resources.getIdentifier(enumName, "string", context.getPackageName());
        if (idCode != 0) {
            return resources.getString(idCode);
        }
        return enumName;
    }

    /** Localised label for a stop (or stops) of this type e.g. "Tram Stop" */
    public String getLabelForContainingStop(Context context, boolean plural)
    {
        String enumName = this.name();
        // Tram with plural true looks up "Tram_Stops"; if that string is missing, "Tram_Stops"
        // itself is returned.
        enumName += plural ? "_Stops" : "_Stop";
        Resources resources = context.getResources();
        int idCode = resources.getIdentifier(enumName, "string", context.getPackageName());
        if (idCode != 0) {
            return resources.getString(idCode);
        }
        return enumName;
    }

    public Drawable getSmallIcon(Context c) {
        return getIcon(c, false);
    }

    public Drawable getLargeIcon(Context c) {
        return getIcon(c, true);
    }
}
