/*
 * Lists place categories, each with a fixed numeric code that Gson writes as the matching string
 * through SerializedName. Each type maps to a drawable name, a string resource and a colour taken
 * from VehicleTypes. Drawables and labels are looked up by name at run time with
 * Resources.getIdentifier, and a result of 0 means the resource is absent. In that case getBitmap
 * and getIcon return null and getLabel falls back to the raw resource name.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public enum PlacePointTypes {
    /**
     * The serialized name repeats the constructor value, so JSON holds for example "103" for
     * TransitStopBus. The two must be changed together.
     */
    @SerializedName("0")
    Place(0),
    @SerializedName("1")
    Road(1),
    @SerializedName("2")
    StopPoint(2),
    @SerializedName("3")
    Postcode(3),
    @SerializedName("4")
    LatLng(4),
    @SerializedName("5")
    Locality(5),
    @SerializedName("6")
    POI(6),
    @SerializedName("100")
    TransitStopTram(100),
    @SerializedName("101")
    TransitStopSubway(101),
    @SerializedName("102")
    TransitStopRail(102),
    @SerializedName("103")
    TransitStopBus(103),
    @SerializedName("104")
    TransitStopFerry(104),
    @SerializedName("105")
    TransitStopCableCar(105),
    @SerializedName("106")
    TransitStopGondola(106),
    @SerializedName("107")
    TransitStopFunicular(107),
    @SerializedName("108")
    TransitStopAir(108),
    @SerializedName("111")
    CycleHireDock(111),
    @SerializedName("112")
    CarParkingSpace(112);

    private final int value;

    private PlacePointTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
    /**
     * Scans every type. An unknown code, such as 7, falls back to LatLng rather than null.
     */
    public static PlacePointTypes fromValue(int value) {
        PlacePointTypes result = LatLng;
        PlacePointTypes[] types = values();
        for (PlacePointTypes type : types) {
            if (type.value == value) {
                result = type;
            }
        }
        return result;
    }

    /**
     * Returns 0 when the app package has no drawable named by getImageName.
     */
    public int getResourceIdentifier(Context context) {
        Resources resources = context.getResources();
        return resources.getIdentifier(getImageName(), "drawable", context.getPackageName());
    }
    /**
     * Place, StopPoint and CarParkingSpace all use "pp_place": the first two through the default
     * branch, the last by name.
     */
    public String getImageName() {
        String drawableName;
        switch(this) {
            case CarParkingSpace:
                drawableName = "pp_place";
                break;
            case Locality:
                drawableName = "pp_locality";
                break;
            case LatLng:
                drawableName = "pp_latlng";
                break;
            case Road:
                drawableName = "pp_road";
                break;
            case POI:
                drawableName = "pp_poi";
                break;
            case Postcode:
                drawableName = "pp_postcode";
                break;
            case TransitStopTram:
                drawableName = "pp_tram";
                break;
            case TransitStopSubway:
                drawableName = "pp_subway";
                break;
            case TransitStopRail:
                drawableName = "pp_rail";
                break;
            case TransitStopBus:
                drawableName = "pp_bus";
                break;
            case TransitStopFerry:
                drawableName = "pp_ferry";
                break;
            case TransitStopCableCar:
                drawableName = "pp_cablecar";
                break;
            case TransitStopGondola:
                drawableName = "pp_gondola";
                break;
            case TransitStopFunicular:
                drawableName = "pp_funicular";
                break;
            case TransitStopAir:
                drawableName = "pp_air";
                break;
            case CycleHireDock:
                drawableName = "pp_cyclehire";
                break;
            default:
                drawableName = "pp_place";
        }

        return drawableName;
    }

    public String getLabel(Context context) {
        return getLabel(context, false);
    }

    /**
     * The resource name is the constant's name, with "s" added for plural; Road plural looks up a
     * string resource named "Roads". If none exists, that name itself is returned, so the result
     * is never null.
     */
    public String getLabel(Context context, boolean plural) {
        String resourceName = name() + (plural ? "s" : "");
        Resources ressources = context.getResources();
        int imageResource = ressources.getIdentifier(resourceName, "string", context.getPackageName());
        String result;
        if (imageResource != 0){
            result = ressources.getString(imageResource);
        } else {
            result = resourceName;
        }
        return result;
    }

    /**
     * StopPoint shares the bus colour. Every non-transit type falls through to the walk colour.
     */
    public int getDisplayColor(Context context) {

        switch(this){
            case TransitStopTram:
                return VehicleTypes.Tram.getColor(context);
            case TransitStopSubway:
                return VehicleTypes.Subway.getColor(context);
            case TransitStopRail:
                return VehicleTypes.Train.getColor(context);
            case TransitStopBus:
                return VehicleTypes.Bus.getColor(context);
            case TransitStopFerry:
                return VehicleTypes.Ferry.getColor(context);
            case TransitStopCableCar:
                return VehicleTypes.CableCar.getColor(context);
            case TransitStopGondola:
                return VehicleTypes.Gondola.getColor(context);
            case TransitStopFunicular:
                return VehicleTypes.Funicular.getColor(context);
            case TransitStopAir:
                return VehicleTypes.Plane.getColor(context);
            case CycleHireDock:
                return VehicleTypes.CycleHired.getColor(context);
            case CarParkingSpace:
                return VehicleTypes.Car.getColor(context);
            case StopPoint:
                return VehicleTypes.Bus.getColor(context);
            case Road:
            case Place:
            case LatLng:
            case Locality:
            case POI:
            case Postcode:
            default:
                return VehicleTypes.Walk.getColor(context);
        }
    }

    /**
     * Null when the drawable is missing; a drawable that exists is decoded into a new Bitmap on
     * each call.
     */
    public Bitmap getBitmap(Context context){
        int resourceID = getResourceIdentifier(context);
        Bitmap result = null;
        if (resourceID != 0){
            Resources resources = context.getResources();
            result = BitmapFactory.decodeResource(resources, resourceID);
        }
        return result;
    }

    /**
     * Null when getImageName names no drawable in the package.
     */
    public Drawable getIcon(Context context){
        Drawable result = null;
        Resources resources = context.getResources();

        int resourceID = getResourceIdentifier(context);
        if (resourceID != 0) {
            result = resources.getDrawable(resourceID);
        }

        return result;
    }

}
