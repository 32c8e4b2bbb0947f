package com.lanraren.buschecker.providers;

import android.text.TextUtils;

import b.d.a.a.B;

class WhatsNewResponseHandler extends B {

    final WhatsNewFetcher fetcher;
    final UpgradeInfoCallback listener;

    WhatsNewResponseHandler(final WhatsNewFetcher fetcher, final UpgradeInfoCallback listener) {
        this.fetcher = fetcher;
        this.listener = listener;
    }

    /**
     * An empty or null body counts as a failure and is reported with the status but no body and no
     * error.
     */
    @Override
    public void a(int statusCode, c.a.a.a.e_2[] headers, String responseBody) {
        if (!TextUtils.isEmpty(responseBody)) {
            // Remove Unicode line separator characters (U+2028)
            String cleaned = responseBody.replaceAll("\\u2028", "");
            this.listener.onSuccess(headers, cleaned);
        } else {
            this.listener.onFailure(statusCode, headers, null, null);
        }
    }

    @Override
    public void a(final int statusCode, final c.a.a.a.e_2[] headers, final String responseBody, final Throwable error) {
        this.listener.onFailure(statusCode, headers, responseBody, error);
    }
}
