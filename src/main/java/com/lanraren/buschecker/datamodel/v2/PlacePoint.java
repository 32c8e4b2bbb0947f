/*
 * A named map point, whose lat, lng and name fields are inherited, with a nickname, locality,
 * type, primary code and favourite flag. The home place is marked only by a primary code equal to
 * HOME_PRIMARY_CODE, and that check drives isHome, isHomeUnset, the display colour and the icon.
 * equals and hashCode both use the exact latitude and longitude bits plus the name. nearlyEquals
 * relaxes the coordinates to an epsilon, and sameOrPrimaryCodesMatch compares codes alone. A
 * Parcel carries the point as a single Gson JSON string, tagged by subclass so that TransitStop
 * instances come back as TransitStop.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import com.lanraren.buschecker.content.mapping.ResourceStatusMapper;
import com.lanraren.buschecker.userdata.LocationTracker;
import com.lanraren.mapping.MicroGeoPoint;
import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;
import java.util.Date;

public class PlacePoint extends NamedGeoPoint implements Parcelable {

    /**
     * Tolerance used by nearlyEquals, in degrees, applied to latitude and longitude separately.
     */
    public static final double LAT_LNG_EPSILON = 0.00001D;
    public static final String HOME_PRIMARY_CODE = "HOME_PRIMARY_CODE";
    public String nickname;
    public String localityName;
    /**
     * New points default to the LatLng type.
     */
    public PlacePointTypes placePointType = PlacePointTypes.LatLng;
    public String primaryCode;
    public boolean isUserDefinedFavorite;
    /**
     * Transient, so it is not in the JSON and reads back as false after a parcel round trip.
     */
    private transient boolean mUnlocked;
    /**
     * Returns null for a plain PlacePoint, as do getIndicator, getDirectionName and
     * getRouteNamesString, so callers must accept null.
     */
    public Integer getBearing() {
        return null;
    }

    public String getIndicator() {
        return null;
    }

    public String getDirectionName() { return null; }

    public String getRouteNamesString() {
        return null;
    }

    /**
     * True for the home point before a locality name has been filled in.
     */
    public boolean isHomeUnset()
    {
        return isHome() && TextUtils.isEmpty(localityName);
    }

    public PlacePoint(String label, double lat, double lng) {
        this(label, lat, lng, false);
    }

    /**
     * A null point is placed at 0,0 rather than rejected.
     */
    public PlacePoint(String label, LatLng point) {
        this(label, point == null ? 0.0D : point.latitude, point == null ? 0.0D : point.longitude);
    }

    public PlacePoint(String label, double lat, double lng, boolean unlocked) {
        super(label, lat, lng);
        this.mUnlocked = unlocked;
    }

    public PlacePoint(String primaryCode, String label, LatLng point, String localityName) {
        this(label, point);
        this.primaryCode = primaryCode;
        this.localityName = localityName;
    }

    /**
     * This constructor reads point's fields directly, so point must not be null, unlike the
     * two-argument LatLng constructor.
     */
    public PlacePoint(String label, LatLng point, boolean unlocked) {
        this(label, point.latitude, point.longitude, unlocked);
    }

    /**
     * Drops everything up to and including the first colon; "ABC:123" gives "123". A code with no
     * colon comes back whole, because indexOf returns -1 and substring(0) is used. A null or empty
     * code gives "".
     */
    public String getPrimaryCodeWithoutPrefix()
    {
        if (!TextUtils.isEmpty(primaryCode)) {
            try {
                return primaryCode.substring(primaryCode.indexOf(":") + 1);
            } catch (IndexOutOfBoundsException e) {
                return primaryCode;
            }
        }
        return "";
    }


    /**
     * Builds a new serializer on every call. The "subClassType" field tags each subclass, and a
     * plain PlacePoint as "PlacePoint", so that deserialization can restore it.
     */
    public static Gson getPolymorphicGson() {
        RuntimeTypeAdapterFactory<PlacePoint> factory = RuntimeTypeAdapterFactory.of(PlacePoint.class, "subClassType");
        factory.registerSubtype(TransitStop.class, "TransitStop");
        factory.registerSubtype(PlacePoint.class, "PlacePoint");
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(factory);
        return gsonBuilder.create();
    }
    
    /**
     * Home always takes the walk colour, whatever its type.
     */
    public int getDisplayColor(Context context)
    {
        if (this.isHome()) return VehicleTypes.Walk.getColor(context);

        return placePointType.getDisplayColor(context);
    }

    public Bitmap getBitmap(Context context) {
        if (this.placePointType != null) {
            return placePointType.getBitmap(context);
        }
        return null;
    }

    /**
     * The icon is chosen in order: home, then user favourite, then the type's icon, then the
     * generic place drawable. The type's icon can still be null if its drawable is not found.
     */
    public Drawable getIcon(Context context)
    {
        final Drawable result;
        if (isHome())
        {
            result = context.getResources().getDrawable(app.res.IdResources.ic_home_white_36dp);
        }
        else if (isUserDefinedFavorite)
        {
            result = context.getResources().getDrawable(app.res.IdResources.ic_pin_drop_white_36dp);
        }
        else if (placePointType != null)
        {
            result = placePointType.getIcon(context);
        }
        else
        {
            result =  context.getResources().getDrawable(app.res.IdResources.pp_place);
        }

        return result;
    }

    /**
     * Sorts nearest first by straight-line distance in metres from currentLocation. A new Location
     * is built for each point on every comparison.
     */
    public static Comparator<PlacePoint> getDistanceComparator(final Location currentLocation)
    {
        return new Comparator<PlacePoint>() {
            public int compare(PlacePoint a, PlacePoint b) {
                Location la = a.getLocation();
                Location lb = b.getLocation();
                return Float.compare(currentLocation.distanceTo(la), currentLocation.distanceTo(lb));
            }
        };
    }

    public boolean isHome()
    {
        return HOME_PRIMARY_CODE.equals(this.primaryCode);
    }

    /**
     * Hashes the same three things equals compares, the latitude bits, the longitude bits and the
     * name, so equal points get equal hashes.
     */
    public int hashCode() {
        long ilat = Double.doubleToLongBits(this.lat);
        int result = 31 + (int)(ilat ^ ilat >>> 32);
        long ilng = Double.doubleToLongBits(this.lng);
        result = 31 * result + (int)(ilng ^ ilng >>> 32);
        result = 31 * result + (this.name == null?0:this.name.hashCode());
        return result;
    }

    /**
     * Scales degrees by one million and truncates toward zero; 1.5 becomes 1500000.
     */
    public MicroGeoPoint getGeoPoint() {
        int ilat = (int)(this.lat * 1000000.0D);
        int ilng = (int)(this.lng * 1000000.0D);
        return new MicroGeoPoint(ilat, ilng);
    }

    public LatLng getLatLng()
    {
        return new LatLng(this.lat, this.lng);
    }

    public Location getLocation() {
        // The provider name is left empty; only latitude and longitude are set.
        Location locA = new Location("");
        locA.setLatitude(this.lat);
        locA.setLongitude(this.lng);
        return locA;
    }

    public PlacePoint() { }

    public String getName() {
        return this.name;
    }

    /**
     * Shows the locality only when the name doesn't already contain it. Name "High Street" with
     * locality "Leeds" gives "Leeds"; "High Street, Leeds" gives "".
     */
    public String getSubtitle()
    {
        if (!TextUtils.isEmpty(this.localityName)) {
            if ((TextUtils.isEmpty(this.name) || !this.name.contains(this.localityName))) {
                return this.localityName;
            }
        }
        return "";
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getNicknameOrName() {
        return !TextUtils.isEmpty(this.nickname)?this.nickname:this.name;
    }

    public String getNicknameOrNameWithInfo()
    {
        String result = getNicknameOrName();

        return result;
    }


    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        // Requires the same runtime class, so a PlacePoint never equals a TransitStop even at the
        // same spot. The static equals below does not check class.
        if(this.getClass() != obj.getClass()) {
            return false;
        }
        return equals(this, (PlacePoint)obj);
    }
    public static boolean equals(PlacePoint objA, PlacePoint objB)
    {
        if(objA == objB) {
            return true;
        }
        if(objA == null || objB == null) {
            return false;
        }

        // Comparing bit patterns makes NaN equal NaN, and 0.0 differ from -0.0.
        if(Double.doubleToLongBits(objA.lat) != Double.doubleToLongBits(objB.lat) || Double.doubleToLongBits(objA.lng) != Double.doubleToLongBits(objB.lng)) {
            return false;
        }
        // Names count as equal when both are null or the strings match.
        if(objA.name != objB.name) {
            return objA.name == null?false:(objB.name == null?false:objA.name.equals(objB.name));
        }
        return true;
    }

    public static boolean nearlyEquals(PlacePoint objA, PlacePoint objB)
    {
        if(objA == objB) {
            return true;
        }
        if(objA == null || objB == null) {
            return false;
        }

        // Each axis may differ by up to 0.00001 degrees; 51.500000 and 51.500008 match, but the
        // names must still match exactly.
        if(Math.abs(objA.lat - objB.lat) > LAT_LNG_EPSILON || Math.abs(objA.lng - objB.lng) > LAT_LNG_EPSILON) {
            return false;
        }
        if(objA.name != objB.name) {
            return objA.name == null?false:(objB.name == null?false:objA.name.equals(objB.name));
        }
        return true;
    }

    public static boolean sameOrPrimaryCodesMatch(PlacePoint objA, PlacePoint objB)
    {
        if(objA == objB) {
            return true;
        }
        if(objA == null || objB == null) {
            return false;
        }
        // Only primary codes are compared, so two points with null codes count as a match.
        if(objA.primaryCode != objB.primaryCode) {
            return objA.primaryCode == null?false:(objB.primaryCode == null?false:objA.primaryCode.equals(objB.primaryCode));
        }
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The whole object goes into the parcel as one JSON string, so transient fields such as
        // unlocked and resourceStatus are lost. It is written as a PlacePoint so that the factory
        // tags the subclass.
        String json = getPolymorphicGson().toJson(this, PlacePoint.class);
        parcel.writeString(json);
    }

    /**
     * Reads the single JSON string written by writeToParcel and lets the subClassType tag choose
     * the class to build.
     */
    public static final Creator CREATOR = new Creator<PlacePoint>() {
        public PlacePoint createFromParcel(Parcel parcel) {
            String json = parcel.readString();
            return getPolymorphicGson().fromJson(json, PlacePoint.class);
        }

        public PlacePoint[] newArray(int i) {
            return new PlacePoint[i];
        }
    };

    /**
     * Not transient, so it is serialized, unlike the status fields below it.
     */
    public boolean hasResourceStatus;
    public transient int mDistance;
    public transient Date resourceStatusTimestamp;
    public transient String resourceStatus;
    public transient boolean hideFromGeoSearch;


    /**
     * Valid only when a status string is present and ResourceStatusMapper judges its timestamp
     * recent.
     */
    public boolean hasValidResourceStatus() {

        return !TextUtils.isEmpty(this.resourceStatus) &&
                ResourceStatusMapper.isRecent(this.resourceStatusTimestamp);
    }

    public boolean isUnlocked()
    {
        return mUnlocked;
    }

    public void setUnlocked(boolean s) {
        mUnlocked = s;
    }

    public String toString() {
        // Calls the LocationTracker singleton to format the distance from the map location, so it
        // depends on that tracker's state.
        String sDistance = LocationTracker.getInstance().formatDistanceFrom(getLocation(), LocationTracker.LocationSource.MapLocation);
        String result = "PlacePoint [name=" + this.name + ", localityName=" + this.localityName + ", dist:" + sDistance +"]";
        return result;
    }
}
