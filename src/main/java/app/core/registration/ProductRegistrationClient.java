/*
 * Sends a product registration as a JSON POST and reports the outcome through a listener. register
 * builds the body, reads the target URL from the remote settings singleton and passes a
 * RegistrationResponseHandler to an asynchronous client, and that handler turns the reply into
 * Success or Error. When the body can't be built, the listener is called at once, before register
 * returns. Otherwise it is called later from the HTTP callback.
 */
package app.core.registration;

import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the product and its user by posting them as JSON to the registration URL from remote
 * settings. The server answers {"success":true} when it has taken the registration.
 */
public class ProductRegistrationClient {
    static final String TAG = "ProdRegClient";

    /**
     * This is 30 seconds, applied to the client's timeout for each registration request.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public enum Result {
        Success,
        Error
    }

    public interface Listener {
        void onRegistrationResult(ProductRegistrationClient client, Result result);
    }

    /**
     * The listener hears exactly one result; a request that can't be built or sent is an Error.
     */
    public void register(int productCode, String orgName, String emailAddress, String phoneNumber, boolean sendNewsletter, Listener listener) {
        StringEntity entity;
        try {
            JSONObject body = new JSONObject();
            body.put("productCode", productCode);
            // A null orgName, emailAddress or phoneNumber removes the key instead of writing JSON
            // null, so that field is absent from the posted body.
            body.put("orgName", orgName);
            body.put("emailAddress", emailAddress);
            body.put("phoneNumber", phoneNumber);
            body.put("sendNewsletter", sendNewsletter);
            entity = new StringEntity(body.toString(), Charset.forName("UTF-8"));
        } catch (JSONException e) {
            if (Flags.enabled) Log.e(TAG, "Failed to build the registration " + e.toString());
            listener.onRegistrationResult(this, Result.Error);
            return;
        }

        // The URL is read on every call, so a refresh of the remote settings takes effect at the
        // next registration.
        String url = RemoteSettings.getInstance().getSettings().getRegistrationUrl();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MILLIS);
        client.post(null, url, entity, "application/json", new RegistrationResponseHandler(this, listener));
    }
}
