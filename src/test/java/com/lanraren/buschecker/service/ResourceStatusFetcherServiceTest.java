package com.lanraren.buschecker.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Live status of a bike dock (E4): the dispatcher starts the status job, which stores the status and reports it by broadcast. */
public class ResourceStatusFetcherServiceTest extends ServerBackedTest {
    @Test
    public void statusOfADockIsReported() {
        final Bundle[] result = new Bundle[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent intent) {
                Bundle bundle = intent.getBundleExtra("results");
                if (bundle.getInt("code") != 1) result[0] = bundle;
            }
        }, new IntentFilter("resource_status_service_result"));
        MyApplication.AppConfig.getJobDispatcher().mustSchedule(ResourceStatusFetcherService.scheduleFetch("demo:2001"));
        shadowOf(getMainLooper()).idle();
        Intent job = shadowOf((Application) context).getNextStartedService();
        Robolectric.buildService(ResourceStatusFetcherService.class, job).create().startCommand(0, 1);
        awaitUntil(() -> result[0] != null);

        assertEquals(0, result[0].getInt("code"));
        assertEquals("demo:2001", result[0].getString("description"));
        assertTrue(result[0].getString("status"), result[0].getString("status").matches("\\d+ bikes?, \\d+ spaces?"));
        Cursor stored = context.getContentResolver().query(TransitContract.ResourceStatus2.buildUri("demo:2001"), null, null, null, null);
        assertTrue(stored.moveToFirst());
        assertEquals(result[0].getString("status"), stored.getString(stored.getColumnIndex("status_text")));
    }
}
