package com.lanraren.buschecker.providers;

/**
 * onFailure receives null body and null error when the response body was empty.
 */
public interface UpgradeInfoCallback {
    void onSuccess(c.a.a.a.e_2[] headers, final String responseBody);
    void onFailure(int statusCode, c.a.a.a.e_2[] headers, String rawJsonData, Throwable e);
}
