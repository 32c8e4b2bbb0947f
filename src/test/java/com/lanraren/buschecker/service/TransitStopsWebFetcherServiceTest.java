package com.lanraren.buschecker.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/** Stops in the map's box (E1): the service stores them and reports sent, then done. */
public class TransitStopsWebFetcherServiceTest extends ServerBackedTest {
    @Test
    public void stopsInTheBoxAreStoredAndReported() {
        final List<Integer> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent intent) { codes.add(intent.getBundleExtra("results").getInt("code")); }
        }, new IntentFilter("stops_search_service_result"));
        Intent box = new Intent().putExtra("min_lat", 55.975).putExtra("max_lat", 55.982)
                .putExtra("min_lon", -3.18).putExtra("max_lon", -3.17);
        Robolectric.buildService(TransitStopsWebFetcherService.class, box).create().startCommand(0, 1);
        awaitUntil(() -> codes.contains(0) || codes.contains(-1));

        assertEquals(Arrays.asList(1, 0), codes);
        Set<Object> stored = new TreeSet<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(context.getContentResolver()).getInsertStatements()) {
            for (ContentValues values : insert.getBulkContentValues()) stored.add(values.get("primaryCode"));
        }
        assertEquals(new TreeSet<Object>(Arrays.asList("demo:1001", "demo:1002")), stored);
    }
}
