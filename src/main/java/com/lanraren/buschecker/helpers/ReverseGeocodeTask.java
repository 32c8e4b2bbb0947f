/*
 * Reverse-geocodes one coordinate off the main thread into a single comma-separated address
 * string. The first LatLng is kept in location and passed to the platform Geocoder for one result.
 * Its address lines are joined with AddressFormatter, falling back to thoroughfare, sub-admin area
 * and locality when the lines give nothing. An IO failure, cancellation or no match yields an
 * empty string rather than null.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import app.device.Flags;

import java.io.IOException;
import java.util.List;

public class ReverseGeocodeTask extends AsyncTask<LatLng,Void,String> {

    final private static String TAG = "N";

    public ReverseGeocodeTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(LatLng... latlngs) {
        StringBuilder addressText = new StringBuilder();
        List<Address> mAddresses = null;
        Geocoder geocoder = new Geocoder(context);
        // Only the first coordinate is used; any others are ignored.
        location = latlngs[0];
        if (!isCancelled()) {
            try {
                // Asks for at most one result. An IOException, logged only when Flags.enabled,
                // leaves the list null.
                mAddresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
            } catch (IOException ioException) {
                if (Flags.enabled)
                    Log.e(TAG, "Failed to reverse-geocode: (lat : " + location.latitude + ", lng:" + location.longitude + ") ", ioException);
            }

        }
        // Cancellation is checked again here because the lookup above can block.
        if (!isCancelled() && mAddresses != null && mAddresses.size()>0) {
            Address address = mAddresses.get(0);
            // The bound is inclusive, and getMaxAddressLineIndex is -1 when there are no lines, so
            // the loop is then skipped. Lines "1 High St", "" and "Leeds" give "1 High St, Leeds".
            for(int i=0;i<=address.getMaxAddressLineIndex();i++) {
                AddressFormatter.appendIfNotEmpty(addressText,
                                                  address.getAddressLine(i),
                                                  DELIMITER);
            }
            if (addressText.length() == 0){
                //No address lines available,
                //fall back to building the string from individual address fields
                AddressFormatter.appendIfNotEmpty(addressText, address.getThoroughfare(), DELIMITER);
                AddressFormatter.appendIfNotEmpty(addressText, address.getSubAdminArea(), DELIMITER);
                AddressFormatter.appendIfNotEmpty(addressText, address.getLocality(), DELIMITER);
            }
        }

        return addressText.toString();
    }

    protected Context context;
    protected LatLng location;
    private static final String DELIMITER = ", ";

}
