/*
 * Builds the advert bundles for the map and transit screens, plus the house advert that offers ad
 * removal. Each bundle pairs an AdMob definition with an internal remove-ads definition. Both are
 * weighted and keyed from remote settings under a screen-specific name, so the two screens differ
 * only in the keys they read. createAdRequestInfo attaches the tracked user location when there is
 * one. buildRemoveAdsDefinition assembles a two-page house advert from app strings and theme
 * colours.
 */
package com.lanraren.buschecker.ads;

import app.res.IdResources;
import app.res.MessageSeverityResources;
import app.res.StringResources;

import com.lanraren.advertising.data.FATAdBundle;
import com.lanraren.advertising.data.FATAdMobAdDefinition;
import com.lanraren.advertising.data.FATAdRequestUserInfo;
import com.lanraren.advertising.data.FATInternalAdDefinition;
import com.lanraren.advertising.house.FATHouseAdDefinition;
import com.lanraren.advertising.house.FATHouseAdPageDefinition;
import com.lanraren.advertising.house.R;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.lanraren.buschecker.userdata.LocationTracker;

public class AdBundles {

    public static FATAdBundle createMapViewAds() {
        FATAdBundle bundle = new FATAdBundle();

        // The same key names the weight, the definition and the ad unit id, so all three change
        // together when the key changes.
        double mapview_admob_weight = RemoteSettings.getInstance().getSettings().getAdWeight("MAPVIEW_ADMOB");
        FATAdMobAdDefinition admob = new FATAdMobAdDefinition(mapview_admob_weight, "MAPVIEW_ADMOB", RemoteSettings.getInstance().getSettings().getAdUnitID("MAPVIEW_ADMOB"));
        bundle.addAdvert(admob);

        double mapview_removeads_weight = RemoteSettings.getInstance().getSettings().getAdWeight("MAPVIEW_REMOVEADS");
        // The remove-ads advert is built fresh for each bundle from the product id in the app
        // config.
        FATInternalAdDefinition removeads = new FATInternalAdDefinition(mapview_removeads_weight, "MAPVIEW_REMOVEADS", AdBundles.buildRemoveAdsDefinition(MyApplication.AppConfig.getRemoveAdsProductID()));
        bundle.addAdvert(removeads);

        return bundle;
    }

    public static FATAdBundle createTransitViewAds() {
        FATAdBundle bundle = new FATAdBundle();

        // Same two-advert layout as the map view bundle, read under the TRANSITVIEW keys instead.
        double mapview_admob_weight = RemoteSettings.getInstance().getSettings().getAdWeight("TRANSITVIEW_ADMOB");
        FATAdMobAdDefinition admob = new FATAdMobAdDefinition(mapview_admob_weight, "TRANSITVIEW_ADMOB", RemoteSettings.getInstance().getSettings().getAdUnitID("TRANSITVIEW_ADMOB"));
        bundle.addAdvert(admob);

        double mapview_removeads_weight = RemoteSettings.getInstance().getSettings().getAdWeight("TRANSITVIEW_REMOVEADS");
        FATInternalAdDefinition removeads = new FATInternalAdDefinition(mapview_removeads_weight, "TRANSITVIEW_REMOVEADS", AdBundles.buildRemoveAdsDefinition(MyApplication.AppConfig.getRemoveAdsProductID()));
        bundle.addAdvert(removeads);

        return bundle;
    }

    public static FATAdRequestUserInfo createAdRequestInfo() {
        FATAdRequestUserInfo request_info = new FATAdRequestUserInfo();
        // With no known user location, the request info goes back without a location.
        if (LocationTracker.getInstance().userLocation != null) {
            request_info.setLocation(LocationTracker.getInstance().userLocation);
        }
        return request_info;
    }

    public static FATHouseAdDefinition buildRemoveAdsDefinition(String removeads_productID) {
        FATHouseAdDefinition removeadsAd = new FATHouseAdDefinition();
        // Attaches an in-app billing target for the given product id to the advert.
        removeadsAd.addInAppBillingTarget(removeads_productID, IdResources.ad_fingertap2);
        FATHouseAdPageDefinition page = new FATHouseAdPageDefinition();
        page.mainText = MyApplication.AppConfig.getString(StringResources.ad_removeads_p1_title);
        page.subText = MyApplication.AppConfig.getString(StringResources.ad_removeads_p1_subtitle);
        page.imageResourceID = R.drawable.ad_scissors;
        page.backgroundColor = MyApplication.AppConfig.getColorAsHexString(MessageSeverityResources.theme_primary_color);
        page.mainTextColor = MyApplication.AppConfig.getColorAsHexString(MessageSeverityResources.theme_primary_color_compliment);
        page.subTextColor = MyApplication.AppConfig.getColorAsHexString(MessageSeverityResources.theme_neutral_color_very_light);

        // All timings are in milliseconds: 7000 on screen, 800 to transition in and 600 to
        // transition out, 450 of which overlap with the next page.
        page.displayDurationMS = 7000;
        page.transitionInMS = 800;
        page.transitionOutMS = 600;
        page.transitionOutOverlapWithNextMS = 450;
        FATHouseAdPageDefinition page2 = new FATHouseAdPageDefinition();
        page2.mainText = MyApplication.AppConfig.getString(StringResources.ad_removeads_p2_title);
        page2.subText = MyApplication.AppConfig.getString(StringResources.ad_removeads_p2_subtitle);
        page2.imageResourceID = R.drawable.ad_fingertap2;
        // Unlike the first page, this background is a fixed hex colour rather than a theme colour.
        page2.backgroundColor = "#EEEEEE";
        page2.mainTextColor = MyApplication.AppConfig.getColorAsHexString(MessageSeverityResources.theme_primary_color_dark);
        page2.subTextColor = MyApplication.AppConfig.getColorAsHexString(MessageSeverityResources.theme_secondary_color_dark);
        page2.displayDurationMS = 7000;
        page2.transitionInMS = 800;
        page2.transitionOutMS = 600;
        page2.transitionOutOverlapWithNextMS = 450;
        // Both pages are filled before being added, and the p1 page is added first.
        removeadsAd.addPage(page);
        removeadsAd.addPage(page2);
        return removeadsAd;
    }
}
