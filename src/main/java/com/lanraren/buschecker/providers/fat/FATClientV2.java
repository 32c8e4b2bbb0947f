/*
 * Sends a FATRequestV2 over AsyncHttpClient and reports the outcome to a FATClientResponseHandler.
 * submitRequest stores the request and the handler, which the other methods read, then picks GET,
 * PUT or POST. Retrieved JSON goes through handleHttpClientRetrievedJSONObject, which unwraps a
 * success/data envelope. Errors go through handleFailure and handleHttpClientFail, which map them
 * to localized messages. endTimingNetworkCall logs a Firebase Analytics event with the method name
 * and the outcome.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.device.AppUtils;
import app.device.Flags;
import app.res.StringResources;

import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class FATClientV2<T> {
    
    private static final String LOG_TAG = "FATClientV2<T>";

    protected AsyncHttpClient mClient;
	protected FATClientResponseHandler<T> mResponseHandler;
	protected String FATEndpoint;
    
    private static final int TIMEOUT_MILLIS = 30000;

    private Context mContext;
	private FATRequestV2 mRequest;
	private long mTrackingTimeStart;
	boolean mCancelled;

	/**
	 * Requests time out after 30 seconds, library logging follows Flags.enabled, circular
	 * redirects are allowed, and every request carries the device locale as Accept-Language. The
	 * endpoint is read from remote settings once, when the client is built.
	 */
	public FATClientV2(final Context c) {
        mClient = new AsyncHttpClient();
        mClient.setTimeout(TIMEOUT_MILLIS);
        mClient.setLoggingEnabled(Flags.enabled);
        mClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        mClient.addHeader("Accept-Language", app.device.AppUtils.getLocaleString());
        this.mContext = c;
        this.FATEndpoint = RemoteSettings.getInstance().getSettings().getApiEndpoint();
    }

    private String getAbsoluteUrl(String methodName, String queryString) {
        // Plain concatenation of the endpoint, a slash, the method name, then the query string
        // unchanged. For example, method "static/places/list" gives endpoint +
        // "/static/places/list" followed by whatever getQueryString returns.
        return this.FATEndpoint + "/" + methodName + queryString;
    }

    final void handleFailure(Throwable error) {
        // After cancel, failures are dropped: the handler hears nothing and no analytics event is
        // sent.
        if (mCancelled) {
            return;
        }
        this.endTimingNetworkCall(false);
        handleHttpClientFail(error);
    }

	void beginTimingNetworkCall() {
        this.mTrackingTimeStart = System.currentTimeMillis();
    }

    public void cancel() {
        this.mCancelled = true;
        // Cancels the requests this client started with the stored context, interrupting any in
        // progress.
        mClient.cancelRequests(this.mContext, true);
    }

    void doGet() {
        String fullUrl = getAbsoluteUrl(this.mRequest.methodName, this.mRequest.getQueryString());
        if (Flags.enabled) {
            Log.d(LOG_TAG, "HttpGet: " + fullUrl);
        }
        beginTimingNetworkCall();

        mClient.get(this.mContext, fullUrl, null, new FATClientV2GetResponseHandler(this));
    }

	void doPost() {
		StringEntity entity;
		String fullUrl;
		try {
		    entity = new StringEntity(this.mRequest.getPostString(), Charset.forName("UTF-8"));
        } catch (Exception e) {
			// If the body cannot be built, the error goes straight to handleHttpClientFail and no
			// request is sent.
			handleHttpClientFail(e);
			return;
        }

        fullUrl = getAbsoluteUrl(this.mRequest.methodName, this.mRequest.getQueryString());
        mClient.post(this.mContext, fullUrl, entity, "application/json", new FATClientV2PostResponseHandler(this));
    }

	void doPut() {
        String fullUrl = getAbsoluteUrl(this.mRequest.methodName, this.mRequest.getQueryString());
        if (Flags.enabled) {
            Log.d(LOG_TAG, "HttpPut: " + fullUrl);
        }

        beginTimingNetworkCall();
        mClient.put(this.mContext, fullUrl, null, new FATClientV2PutResponseHandler(this));
    }

	void endTimingNetworkCall(boolean success) {
		final long timeEnd = System.currentTimeMillis();
		final long difference = timeEnd - mTrackingTimeStart;

		final Bundle params = new Bundle();
		params.putString("method", mRequest.methodName);
		// Timing is attached only on success; failures log just the method and the flag.
		params.putString("success", Boolean.toString(success));
		if (success) {
			params.putLong("timing", difference);
		}

		final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this.mContext);
		fa.logEvent("fat_api_end", params);
	}

	/**
	 * A SocketTimeoutException, thrown directly or as the immediate cause, gives the timeout
	 * message. An HttpResponseException gives the HTTP-error message. Anything else gives the
	 * generic data-error message.
	 */
	void handleHttpClientFail(Throwable cause) {
		if (cause instanceof SocketTimeoutException || cause.getCause() instanceof SocketTimeoutException) {
			mResponseHandler.OnFailure(mContext.getString(StringResources.error_timeout));

		} else if (cause instanceof HttpResponseException) {
			HttpResponseException err = (HttpResponseException) cause;
			int statusCode = err.getStatusCode();
            if (Flags.enabled) {
                Log.w(LOG_TAG, "FATClient - API call returned HTTP error, status: " + statusCode + ", message: " + err.getLocalizedMessage());
            }
            mResponseHandler.OnFailure(mContext.getString(StringResources.server_http_error));

        } else {
            if (Flags.enabled) {
                Log.w(LOG_TAG, "FATClient  API call returned non-HTTP error " + cause.getMessage());
            }
            mResponseHandler.OnFailure(mContext.getString(StringResources.error_getting_data));
        }
	}

    void handleHttpClientRetrievedJSONObject(JSONObject json) {
	    try {
            // The payload must hold a boolean success and, when it is true, a data value. A
            // missing key throws JSONException, which is reported as an unexpected response.
            boolean success = json.getBoolean("success");
            if (!success) {
                String localizedMessage = AppUtils.nullToEmpty(json.getString("localizedErrorMessage"));
                mResponseHandler.OnFailure(localizedMessage);
                return;
            }

            final Object dataObject = json.get("data");
            // Unchecked cast: the data value is passed on as T without any type check.
            mResponseHandler.OnSuccess((T)dataObject);

        } catch (JSONException jsonErr) {
            mResponseHandler.OnFailure(this.mContext.getString(StringResources.error_unexpected_response));

        } catch (Exception e) {
            mResponseHandler.OnFailure(this.mContext.getString(StringResources.error_unexpected_response));
            
        }
	}

	public void submitRequest(FATRequestV2 request, FATClientResponseHandler<T> responseHandler) {
		this.mRequest = request;
		this.mResponseHandler = responseHandler;
		// Any method other than HttpGet and HttpPut is sent as POST.
		switch(request.httpMethod) {
			case HttpGet:
				this.doGet();
                break;
            case HttpPut:
                this.doPut();
                break;
			default:
				this.doPost();
        }
    }
}
