/*
 * Turns the HTTP outcome of a registration into one listener call that carries the originating
 * client. The library sends 2xx replies to onSuccess, where the body is parsed, and other statuses
 * or transport errors to onFailure, which always reports Error.
 */
package app.core.registration;

import android.util.Log;

import app.device.Flags;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Turns the registration reply into a result: Success only for a body with "success" true.
 */
class RegistrationResponseHandler extends TextHttpResponseHandler {
    final ProductRegistrationClient client;
    final ProductRegistrationClient.Listener listener;

    RegistrationResponseHandler(ProductRegistrationClient client, ProductRegistrationClient.Listener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        boolean success;
        try {
            // A null or non-JSON body, or a missing "success" key, throws and is reported as
            // Error; for example {} gives Error just as {"success":false} does.
            success = new JSONObject(responseBody).getBoolean("success");
        } catch (Exception e) {
            success = false;
        }
        listener.onRegistrationResult(client, success ? ProductRegistrationClient.Result.Success : ProductRegistrationClient.Result.Error);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        if (Flags.enabled) Log.w(ProductRegistrationClient.TAG, "Registration failed, status " + statusCode);
        listener.onRegistrationResult(client, ProductRegistrationClient.Result.Error);
    }
}
