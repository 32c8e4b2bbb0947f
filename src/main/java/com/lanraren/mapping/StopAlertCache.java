/*
 * Keeps StopAlert objects in memory and mirrors them to a JSON file in the app's files directory,
 * one file per key. The constructor loads the file, drops expired alerts, and rewrites the file
 * only if something was dropped. Each alert lives in a list, which is what gets serialized, and in
 * a map keyed by its getName() value. The map serves get, remove, contains and getAll. add and
 * remove update both collections, then rewrite the whole file.
 */
package com.lanraren.mapping;

import android.content.Context;
import android.util.Log;

import app.device.Flags;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

// Stores stop alerts in a JSON cache file.

public class StopAlertCache {
    private static final String LOG_TAG = "l";

    Context context;

    ArrayList<StopAlert> alerts = new ArrayList<>();
    HashMap<String,StopAlert> alertsById = new HashMap<>();
    String key;


    public StopAlertCache(Context context, String key)
    {
        this.key = key;
        this.context = context;

        // Loading must come first so that removeExpired sees the stored alerts.
        load();

        if (removeExpired())
        {
            save();
        }
    }

    public void add(StopAlert item)
    {
        alerts.add(item);
        alertsById.put(item.getName(), item);

        save();
    }
    public void remove(String id)
    {
        // An unknown key is ignored, and the file is left untouched.
        if (alertsById.containsKey(id)) {
            StopAlert item = alertsById.get(id);
            alertsById.remove(id);
            alerts.remove(item);
            save();
        }
    }

    public StopAlert get(String id) {
        return alertsById.get(id);
    }

    public int size() { return alerts.size(); }

    void load()
    {
        File cacheFile = getCacheFile();

        try {

            // A missing file leaves both collections empty.
            if (!cacheFile.exists()) return;

            if (Flags.enabled) Log.i(LOG_TAG, "Reading stop alerts from cache file...");

            FileInputStream fis = new FileInputStream(cacheFile);
            BufferedReader r = new BufferedReader(new InputStreamReader(fis));
            StringBuffer sb = new StringBuffer();
            String strLine;
            while ((strLine = r.readLine()) != null) {
                sb.append(strLine + "\n");
            }

            fis.close();

            String encoded = sb.toString();
            // Every line read gets a newline appended, so only a file with no content at all stops
            // here.
            if (encoded.length() < 1) return;

            Gson gson = new Gson();
            if (Flags.enabled) Log.i(LOG_TAG, "Read stop alerts from cache file - deserializing...");
            // StopAlertListType tells Gson the list's element type. The map is rebuilt from the
            // new list only after deserialization succeeds.
            alerts = gson.fromJson(encoded, new StopAlertListType(this).getType());
            if (Flags.enabled) Log.i(LOG_TAG, "Deserialized stop alerts from cache file - all done.");

            alertsById.clear();
            for (StopAlert item : alerts)
                alertsById.put(item.getName(), item);
        }
        catch (Exception exc) {
            // Any read or parse failure is printed and swallowed, and whatever collections were
            // already present are kept.
            exc.printStackTrace();
        }
    }


    boolean removeExpired()
    {
        // Use a copy to avoid concurrent modifications
        ArrayList<StopAlert> alertsCopy = new ArrayList<StopAlert>(alerts);

        boolean expired = false;

        for(StopAlert alert : alertsCopy) {
            if (alert.isExpired())
            {
                expired = true;
                alertsById.remove(alert.getName());
                alerts.remove(alert);
            }
        }

        return expired;
    }

    void save()
    {
        Gson gson = new Gson();
        // Only the list is written; the map is rebuilt from it on the next load.
        String encoded = gson.toJson(alerts);
        File cacheFile = getCacheFile();

        try {
            if (cacheFile.exists())
                cacheFile.delete();

            FileOutputStream outstream = new FileOutputStream(cacheFile);
            outstream.write(encoded.getBytes());
            outstream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void deleteCacheFile()
    {
        File cacheFile = getCacheFile();

        try {
            if (cacheFile.exists())
                cacheFile.delete();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    File getCacheFile()
    {
        // For the key "user", the file is stopalerts_user.json under getFilesDir().
        return new File(context.getFilesDir(), "stopalerts_" + key + ".json");
    }

    public void clear()
    {
        alerts.clear();
        alertsById.clear();

        // With the file gone, a later load finds nothing, and the next add writes a fresh file.
        deleteCacheFile();
    }

    public ArrayList<StopAlert> getAll()
    {
        // The copy is built from the map's values, so its order follows HashMap iteration rather
        // than insertion; the StopAlert objects themselves are shared, not copied.
        ArrayList<StopAlert> alertsCloned = new ArrayList<>();

        for(StopAlert alert : alertsById.values())
            alertsCloned.add(alert);

        return alertsCloned;
    }

    public boolean contains(String geofenceId) {
        return alertsById.containsKey(geofenceId);
    }
}
