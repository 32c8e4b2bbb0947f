package com.lanraren.buschecker.providers;

import android.content.Context;
import android.util.Log;

import app.device.AppUtils;
import app.device.Flags;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.helpers.UpgradeManager;
import com.lanraren.buschecker.providers.fat.UniqueNameValuePairList;

public class WhatsNewFetcher {

    private static final String LOG_TAG = "w";

    private Context context;
    private b.d.a.a.e_2 client;

    public WhatsNewFetcher(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new client and replaces any earlier one held in the field.
     */
    public void fetchNewFeatures(UpgradeInfoCallback listener) {
        client = new b.d.a.a.e_2();
        client.a(Flags.enabled);
        client.c(10000);

        // Allow redirects that lead back to an already visited URL
        client.b().getParams().setParameter("http.protocol.allow-circular-redirects", true);

        // The device locale goes in Accept-Language so the returned page can match the user's
        // language.
        client.a("Accept-Language", AppUtils.getLocaleString());
        
        String requestUrl = buildUrl();
        if (Flags.enabled) {
            Log.i(LOG_TAG, "Retrieving New Features page from: " + requestUrl);
        }
        client.a(context, requestUrl, null, new WhatsNewResponseHandler(this, listener));
    }

    /**
     * The query carries the package name, platform code "2", and the previous and current version
     * codes as decimal strings.
     */
    private String buildUrl() {
        UniqueNameValuePairList querystring = new UniqueNameValuePairList();
        querystring.add("appid", this.context.getPackageName());
        querystring.add("platform", "2");
        querystring.add("lastbuild", String.valueOf(UpgradeManager.getPreviousInstalledClientVersion()));
        querystring.add("thisbuild", String.valueOf(MyApplication.instance.getVersionCodeInt()));

        return "http://whatsnew.transitapp.example/home" + querystring.getQuerystring();
    }
}
