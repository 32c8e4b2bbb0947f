/*
 * Receives an upgrade-info request's outcome: headers and body on success, or status, headers,
 * body and cause on failure.
 */
package com.lanraren.buschecker.providers;

import cz.msebera.android.httpclient.Header;

public interface UpgradeInfoCallback {
    void onSuccess(Header[] headers, final String responseBody);
    void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable e);
}
