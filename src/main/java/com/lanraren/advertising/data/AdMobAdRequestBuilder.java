/*
 * Builds the AdMob AdRequest for standard ads. It copies the user's location when one is present,
 * registers four fixed test device IDs and returns the built request.
 */
package com.lanraren.advertising.data;

import com.google.android.gms.ads.AdRequest;

public class AdMobAdRequestBuilder {

    public static AdRequest assembleStandardAdRequest(FATAdRequestUserInfo userInfo) {

        AdRequest.Builder builder = new AdRequest.Builder();

        // A null location is skipped, so the request then carries no location.
        if (userInfo.getLocation() != null) {
            builder.setLocation(userInfo.getLocation());
        }

        // Add test devices
        builder.addTestDevice("40061409D15E9AA1B8FC2C12819DC95F");
        builder.addTestDevice("F37AD62F52D895F0D34C252347CE9492");
        builder.addTestDevice("09E40F479ED9F12BFD5EE4025937737A");
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        AdRequest request = builder.build();

        return request;
    }

}
