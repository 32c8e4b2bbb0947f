/*
 * A one-shot Firebase JobDispatcher job that fetches the status of one resource and stores it.
 * scheduleFetch builds the job with the primary code in its extras. onStartJob starts a new
 * background HandlerThread and posts one message to a ResourceStatusHandler, which sends an
 * "rti/resources/status" request through FATClientV2. ResourceStatusResponseHandler then stores
 * the returned array with storeResources and broadcasts the outcome. Progress goes out as local
 * broadcasts with code 1 when the request starts, 0 on success and -1 on failure. Every path ends
 * in finishJob, which reports the job done and quits that job's looper.
 */
package com.lanraren.buschecker.service;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.device.Flags;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.content.mapping.ResourceStatusMapper;
import com.lanraren.buschecker.datamodel.v2.ResourceStatus;
import com.lanraren.buschecker.providers.fat.FATClientV2;
import com.lanraren.buschecker.providers.fat.FATRequestV2;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;

public class ResourceStatusFetcherService extends JobService {

    private static final String TAG = ResourceStatusFetcherService.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * Each job gets its own handler bound to its own looper. The handler holds that job's
     * parameters, its primary code and its client for the life of the request.
     */
    final class ResourceStatusHandler extends Handler {
        private final JobParameters job;
        private FATClientV2<JSONArray> client;
        private String primaryCode;

        public ResourceStatusHandler(Looper looper, JobParameters passedJob, String resourceId) {
            super(looper);
            job = passedJob;
            primaryCode = resourceId;
        }

        // Gives the response handler access to the owning service
        ResourceStatusFetcherService getService() {
            return ResourceStatusFetcherService.this;
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            // A job scheduled without the "primary_code" extra arrives here with null and is
            // finished at once with a failure broadcast.
            if (primaryCode == null) {
                if (Flags.enabled) {
                    Log.w(getTag(), "ResourceStatusFetcherService requires primaryCode");
                }
                broadcastResult(-1, "Valid primaryCode required", null);
                finishJob();
            } else {
                if (Flags.enabled) {
                    Log.i(getTag(), "ResourceStatus request for: " + primaryCode + " with existing query " + primaryCode);
                }
                requestStatus(primaryCode);
            }
        }

        /**
         * Every path must end here exactly once. Passing false tells the dispatcher not to
         * reschedule the job. Quitting the looper ends the HandlerThread that startFetch created,
         * so the thread does not live on after the job.
         */
        final void finishJob() {
            ResourceStatusFetcherService.this.jobFinished(job, false);
            getLooper().quit();
        }

        private void requestStatus(String resourceId) {
            String errorReason;

            try {
                // An empty but non-null code is caught here rather than in handleMessage and gets
                // the same failure broadcast.
                if (!TextUtils.isEmpty(resourceId)) {
                    client = new FATClientV2<>(ResourceStatusFetcherService.this);
                    FATRequestV2 request = new FATRequestV2("rti/resources/status");
                    request.addKey("stopids", resourceId);

                    // The "started" broadcast goes out before the request is submitted. A failure
                    // thrown by submitRequest is therefore still followed by a -1 broadcast from
                    // the catch block.
                    broadcastResult(1, null, null);
                    client.submitRequest(request, new ResourceStatusResponseHandler(this, resourceId));
                } else {
                    broadcastResult(-1, "Valid primaryCode required", null);
                    finishJob();
                }
            }
            catch (Exception e) {
                errorReason = "Failed to get resource status because " + e.getLocalizedMessage();

                if (Flags.enabled) {
                    Log.e(getTag(), errorReason);
                }

                broadcastResult(-1, errorReason, null);
                finishJob();
            }
        }

        /**
         * The "description" and "status" keys are set only when non-empty, so receivers must treat
         * either key as possibly absent. On success the response handler passes the primary code
         * as the description.
         */
        final void broadcastResult(int resultCode, String message, String statusText) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", resultCode);

            if (!TextUtils.isEmpty(message)) {
                bundle.putString("description", message);
            }
            if (!TextUtils.isEmpty(statusText)) {
                bundle.putString("status", statusText);
            }

            Intent localIntent = new Intent("resource_status_service_result");
            localIntent.putExtra("results", bundle);
            LocalBroadcastManager.getInstance(ResourceStatusFetcherService.this).sendBroadcast(localIntent);
        }
    }

    /**
     * Does nothing for a null array. Otherwise each parsed ResourceStatus is inserted as its own
     * row, not in a bulk insert.
     */
    void storeResources(JSONArray data) {

        if (data != null) {
            ArrayList<ResourceStatus> parsedResource;
            GsonBuilder builder = new GsonBuilder();
            // With this pattern a date string must have whole seconds and a numeric zone offset
            // such as +0000.
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Gson gson = builder.create();
            // The TypeToken subclass supplies ArrayList<ResourceStatus> as the target type; a
            // plain Class object could not carry the element type.
            parsedResource = gson.fromJson(data.toString(), new ResourceStatusListTypeToken(this).getType());

            int count = 0;
            ContentValues values;
            if (parsedResource != null) {
                for (final ResourceStatus resource : parsedResource) {
                    values = ResourceStatusMapper.toContentValues(resource);

                    // Empty ContentValues are skipped. The count covers only inserts that returned
                    // a non-null Uri, so with three resources and one rejected insert the log
                    // shows 2.
                    if (0 < values.size()) {
                        Uri result = getContentResolver().insert(TransitContract.ResourceStatus.CONTENT_URI, values);
                        if (result != null) {
                            count++;
                        }
                    }
                }
            }
            if (Flags.enabled) {
                Log.i(TAG, "Inserted " + count + " resourceStatus record(s)");
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        String resourceId = null;

        // A missing extras bundle leaves resourceId null, and the handler turns that into a
        // failure broadcast.
        if (job.getExtras() != null) {
            resourceId = job.getExtras().getString("primary_code");
        }
        startFetch(job, resourceId);
        // Returning true tells the dispatcher that work is still running on another thread; the
        // job stays open until finishJob calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false asks the dispatcher not to retry a job it stops.
        return false;
    }

    private void startFetch(JobParameters job, String resourceId) {
        HandlerThread thread = new HandlerThread("ResourceStatusFetcherServiceThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper serviceLooper = thread.getLooper();
        ResourceStatusHandler handler = new ResourceStatusHandler(serviceLooper, job, resourceId);
        // The message content is unused. It only moves the work onto the new thread's looper.
        handler.sendEmptyMessage(0);
    }

    /**
     * This only builds the Job; the caller must still hand it to the dispatcher to schedule it.
     */
    public static Job scheduleFetch(String primaryCode) {
        Bundle bundle = new Bundle();
        bundle.putString("primary_code", primaryCode);

        Job.Builder builder = MyApplication.AppConfig.getJobDispatcher().newJobBuilder();
        builder.setExtras(bundle);
        builder.setRecurring(false);
        // The exponential backoff applies only when a job asks to be rescheduled. finishJob passes
        // false, and onStopJob returns false.
        builder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
        builder.setService(ResourceStatusFetcherService.class);
        builder.setTag("fetch-resource");

        return builder.build();
    }

}
