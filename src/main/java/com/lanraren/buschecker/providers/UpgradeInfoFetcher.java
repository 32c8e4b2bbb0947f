/*
 * Requests the page of new features after an upgrade. start builds a fresh asynchronous HTTP
 * client with a ten-second timeout, logging tied to Flags.enabled and a locale header, then sends
 * a GET to the URL that buildUrl makes. The reply goes to a WhatsNewResponseHandler, which is
 * given both this fetcher and the caller's UpgradeInfoCallback. The URL joins the page address
 * from remote settings, or a built-in fallback, with a query naming the app, the platform and the
 * previous and current version codes.
 */
package com.lanraren.buschecker.providers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.AppUtils;
import app.device.Flags;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.helpers.UpgradeManager;
import com.lanraren.buschecker.providers.fat.UniqueNameValuePairList;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.loopj.android.http.AsyncHttpClient;

public class UpgradeInfoFetcher {

    private static final String LOG_TAG = "w";

    private Context context;
    private AsyncHttpClient client;

    public UpgradeInfoFetcher(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new client and replaces any earlier one held in the field.
     */
    public void start(UpgradeInfoCallback listener) {
        client = new AsyncHttpClient();
        client.setLoggingEnabled(Flags.enabled);
        // 10000 ms: the request fails after ten seconds without an answer.
        client.setTimeout(10000);

        // Allow redirects that lead back to an already visited URL
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);

        // The device locale goes in Accept-Language so the returned page can match the user's
        // language.
        client.addHeader("Accept-Language", AppUtils.getLocaleString());
        
        String requestUrl = buildUrl();
        if (Flags.enabled) {
            Log.i(LOG_TAG, "Retrieving New Features page from: " + requestUrl);
        }
        // Passing the context lets the library group this request with others of the same context
        // when cancelling.
        client.get(context, requestUrl, null, new WhatsNewResponseHandler(this, listener));
    }

    /**
     * The query carries the package name, platform code "2", and the previous and current version
     * codes as decimal strings. The page URL comes from remote settings, else the built-in one.
     */
    private String buildUrl() {
        UniqueNameValuePairList querystring = new UniqueNameValuePairList();
        querystring.add("appid", this.context.getPackageName());
        querystring.add("platform", "2");
        // For example, moving from version code 41 to 42 sends lastbuild=41 and thisbuild=42.
        querystring.add("lastbuild", String.valueOf(UpgradeManager.getPreviousInstalledClientVersion()));
        querystring.add("thisbuild", String.valueOf(MyApplication.instance.getVersionCodeInt()));

        // getSettings never returns null, because RemoteSettings starts from an empty document;
        // before loading this is empty, so the fallback is used.
        String pageUrl = RemoteSettings.getInstance().getSettings().getWhatsNewUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = "http://whatsnew.transitapp.example/home";
        }
        // Nothing is inserted between the two parts, so the page URL is used exactly as it is
        // configured.
        return pageUrl + querystring.getQuerystring();
    }
}
