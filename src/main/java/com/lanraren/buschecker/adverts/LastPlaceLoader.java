/*
 * Builds the home PlacePoint with the fixed code "HOME_PRIMARY_CODE" and the localised home name;
 * load returns one with no nickname and no location.
 */
package com.lanraren.buschecker.adverts;

import android.content.Context;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.android.gms.maps.model.LatLng;

import app.res.StringResources;

public class LastPlaceLoader {

    public static PlacePoint load(Context context) {

        return createHome(context, null, null);
    }

    public static PlacePoint createHome(Context context, String nickName, LatLng latLng) {
        return new PlacePoint("HOME_PRIMARY_CODE", context.getString(StringResources.home), latLng, nickName);
    }
}
