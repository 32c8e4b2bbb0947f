/*
 * Round-trips place points through a Parcel and through the polymorphic Gson, checking that each
 * one comes back as its own class. A TransitStop keeps its subclass and its smsCode, and a plain
 * PlacePoint stays a PlacePoint. JSON tagged with subClassType is read back as the tagged subclass
 * even when PlacePoint is the type asked for.
 */
package com.lanraren.buschecker.datamodel.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlacePoints travel between screens as polymorphic JSON tagged by "subClassType". */
@RunWith(RobolectricTestRunner.class)
public class PlacePointTest {
    /**
     * Writes the point and rewinds the parcel to position 0, so CREATOR reads from the start. The
     * cast is needed because CREATOR's return type is not PlacePoint here.
     */
    private static PlacePoint parcelled(PlacePoint point) {
        Parcel parcel = Parcel.obtain();
        point.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return (PlacePoint) PlacePoint.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void stopsAndPlainPlacesRoundTripToTheirOwnClass() {
        TransitStop stop = new TransitStop("demo:1001", "High Street", new LatLng(51.5, -0.12), "Town");
        stop.smsCode = "1001";
        PlacePoint place = new PlacePoint("poi:7", "Museum", new LatLng(51.6, -0.1), "Town");

        PlacePoint stopBack = parcelled(stop);
        assertEquals(TransitStop.class, stopBack.getClass());
        // smsCode is a field of the subclass only, so its survival shows the parcel carried the
        // subclass's own data.
        assertEquals("1001", ((TransitStop) stopBack).smsCode);
        PlacePoint placeBack = parcelled(place);
        assertEquals(PlacePoint.class, placeBack.getClass());
        assertEquals(place, placeBack);

        // What the server sends, read as the declared base type.
        Gson gson = PlacePoint.getPolymorphicGson();
        // Serializing writes the class tag into the JSON.
        assertTrue(gson.toJson(place).contains("\"subClassType\":\"PlacePoint\""));
        PlacePoint read = gson.fromJson("{\"subClassType\":\"TransitStop\",\"primaryCode\":\"demo:2\",\"name\":\"Mill Lane\",\"stopMode\":\"3\"}", PlacePoint.class);
        // JSON with no location or area equals a stop built with null for both.
        assertEquals(new TransitStop("demo:2", "Mill Lane", null, null), read);
        // The string "3" in stopMode is read as VehicleTypes.Bus.
        assertEquals(VehicleTypes.Bus, ((TransitStop) read).getStopMode());
    }
}
