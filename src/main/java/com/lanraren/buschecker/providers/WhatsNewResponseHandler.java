/*
 * Adapts the HTTP library's text response handler to an UpgradeInfoCallback, cleaning the body
 * before passing it on.
 */
package com.lanraren.buschecker.providers;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class WhatsNewResponseHandler extends TextHttpResponseHandler {

    final UpgradeInfoFetcher fetcher;
    final UpgradeInfoCallback listener;

    WhatsNewResponseHandler(final UpgradeInfoFetcher fetcher, final UpgradeInfoCallback listener) {
        this.fetcher = fetcher;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        // A null or empty body is reported as a failure with the real status code but a null body
        // and a null error, so the callback must handle a null Throwable.
        if (!TextUtils.isEmpty(responseBody)) {
            // Remove Unicode line separator characters (U+2028)
            String cleaned = responseBody.replaceAll("\\u2028", "");
            this.listener.onSuccess(headers, cleaned);
        } else {
            this.listener.onFailure(statusCode, headers, null, null);
        }
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseBody, final Throwable error) {
        this.listener.onFailure(statusCode, headers, responseBody, error);
    }
}
