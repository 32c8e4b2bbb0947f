/*
 * Shows a place point's resource status text and when it was last updated, read through a
 * CursorLoader from a content URI built from the place point's primary code. showPlacePoint
 * records that code and finds the two text views. onResume then depends on both: it shows a
 * refreshing message and restarts loader 10. onLoadFinished shows the row only if its text is
 * non-empty and ResourceStatusMapper.isRecent accepts its time; otherwise it dispatches one
 * background fetch job. The fetchRequested flag limits this to one job per visit, and onPause
 * clears it so the next resume can request again.
 */
package com.lanraren.buschecker.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.content.mapping.ResourceStatusMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.buschecker.service.ResourceStatusFetcherService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;

import app.device.Flags;
import app.res.StringResources;
import app.res.ViewIds;

import java.util.Date;

public class ResourceStatusFragment extends PlacePointInfoFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static String LOG_TAG = "O";

    private TextView statusTextView;
    private TextView lastValidTextView;
    private String primaryCode;
    /**
     * Set when a fetch job is dispatched, so later stale or empty loader results in the same visit
     * do not schedule another job; cleared only in onPause.
     */
    private boolean fetchRequested;


    /**
     * Holds a parsed status row; parseResourceStatus builds one only when the text is non-empty
     * and the date is recent.
     */
    private static class ResourceStatus {
        final Date timestamp;
        final String text;

        public ResourceStatus(Date timestamp, String text) {
            this.timestamp = timestamp;
            this.text = text;
        }
    }


    public static ResourceStatusFragment newInstance() {
        return new ResourceStatusFragment();
    }


    @Override
    public void onPause() {
        // Reset so that the resource status can be requested again when we come back to this fragment
        super.onPause();
        fetchRequested = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Show a refreshing message in the status area while the resource status is loaded
        PlacePoint pp = getPlacePoint();
        // statusTextView and lastValidTextView are assigned in showPlacePoint, so that must have
        // run before a place point with a resource status reaches this point.
        if (pp != null && pp.hasResourceStatus) {
            // We should have set up the textviews at this point
            statusTextView.setText(getString(StringResources.refreshing));
            lastValidTextView.setText("");
            if (Flags.enabled)
                Log.d(LOG_TAG, " restartLoader RESOURCE_STATUS_LOADER_ID for " + primaryCode);
            // restartLoader drops any previous result and queries again with the current
            // primaryCode, so every resume reloads instead of reusing an old cursor.
            getActivity().getSupportLoaderManager().restartLoader(10, null, this);
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Loader 10 is the only one this fragment starts, so any other id is rejected.
        if (id != 10)
            throw new IllegalArgumentException("Invalid loader ID" + id);

        // The projection order is relied on by parseResourceStatus, which reads column 1 as the
        // status text and column 2 as the timestamp.
        return new CursorLoader(getContext(), TransitContract.ResourceStatus.buildUri(primaryCode), new String[]{"primary_code", "status_text", "timestamp"}, null, null, null);
    }


    @Override
    protected void showPlacePoint(View view, PlacePoint pp) {
        super.showPlacePoint(view, pp);

        primaryCode = pp.primaryCode;


        // Only show the resource status views if the place point has a resource status.
        statusTextView = (TextView) view.findViewById(ViewIds.placepoint_info_textview_resource_status);
        lastValidTextView = (TextView) view.findViewById(ViewIds.placepoint_info_textview_resource_lastvalid);
        // Both status views are hidden together when the place point has no resource status, and
        // shown together otherwise.
        if ( ! pp.hasResourceStatus) {
            statusTextView.setVisibility(View.GONE);
            lastValidTextView.setVisibility(View.GONE);
        } else {
            statusTextView.setVisibility(View.VISIBLE);
            lastValidTextView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {

        int id = loader.getId();
        if (id != 10)
            throw new IllegalArgumentException("Invalid loader with ID" + id);

        if (Flags.enabled)
            Log.d(LOG_TAG, "onLoadFinished for " + primaryCode);

        final ResourceStatus resourceStatus = parseResourceStatus(data);

        if (resourceStatus != null) {
            if (Flags.enabled)
                Log.d(LOG_TAG, "Showing valid resource status '" + resourceStatus.text + "' for " + primaryCode);
            statusTextView.setText(resourceStatus.text);
            lastValidTextView.setText(getString(StringResources.last_updated_template, TimeUtils.formatDateTime(resourceStatus.timestamp, false, getContext())));

        } else {
            // No valid resource status to show, so ask for a new one (if we haven't already asked).

            if (fetchRequested) {
                if (Flags.enabled)
                    Log.d(LOG_TAG, "No valid resource status found for " + primaryCode + " but not requesting again");
            } else {
                if (Flags.enabled)
                    Log.d(LOG_TAG, primaryCode + " resource status invalid - requesting...");
                // Set before scheduling, so any further onLoadFinished call with no valid status
                // skips this branch until onPause resets it.
                fetchRequested = true;
                Job job = ResourceStatusFetcherService.scheduleFetch(primaryCode);
                FirebaseJobDispatcher dispatcher = MyApplication.appConfig.getJobDispatcher();
                // A job already scheduled under the "fetch-resource" tag is cancelled before the
                // new one is submitted.
                dispatcher.cancel("fetch-resource");
                dispatcher.mustSchedule(job);
            }
        }
    }


    /**
     * Returns null for a null cursor, an empty cursor, empty text, or a time
     * ResourceStatusMapper.isRecent rejects; only the first row is read.
     */
    private ResourceStatus parseResourceStatus(Cursor cursor) {

        final ResourceStatus ret;

        if (cursor == null) {
            if (Flags.enabled)
                Log.w(LOG_TAG, "Null cursor returned for ResourceStatus for " + primaryCode);
            ret = null;
        } else if (!cursor.moveToFirst()) {
            if (Flags.enabled)
                Log.w(LOG_TAG, "No ResourceStatus found for " + primaryCode);
            ret = null;
        } else {

            final String text = cursor.getString(1);
            final long timestamp = cursor.getLong(2);
            // The stored timestamp is in seconds and Date takes milliseconds; for example
            // 1,500,000,000 becomes 1,500,000,000,000 ms. The multiplication is done in long, so
            // it does not overflow.
            final Date date = new Date(timestamp * 1000);
            if (TextUtils.isEmpty(text) || !ResourceStatusMapper.isRecent(date))
                ret = null;
            else
                ret = new ResourceStatus(date, text);
        }

        return ret;
    }


    /**
     * The cursor is only read inside onLoadFinished and never stored, so there is nothing to
     * release here.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

}
