package com.lanraren.buschecker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.firebase.jobdispatcher.JobParameters;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Live status of a bike dock (E4), fetched by the status job and reported by broadcast. */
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
        final Bundle extras = new Bundle();
        extras.putString("primary_code", "demo:2001");
        Robolectric.setupService(ResourceStatusFetcherService.class).onStartJob(new JobParameters() {
            @Override public String getTag() { return "fetch-resource"; }
            @Override public Bundle getExtras() { return extras; }
        });
        awaitUntil(() -> result[0] != null);

        assertEquals(0, result[0].getInt("code"));
        assertEquals("demo:2001", result[0].getString("description"));
        assertTrue(result[0].getString("status"), result[0].getString("status").matches("\\d+ bikes?, \\d+ spaces?"));
    }
}
