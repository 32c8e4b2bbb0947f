/*
 * Loads favourite TransitStop objects from one of three private files, chosen by index, and hands
 * out copies of the list. The constructor picks the file and reads it at once. The file holds Gson
 * JSON objects joined by the "#NEXT#" separator. Every read or rebuild of the in-memory list
 * happens under one lock object. getInstance uses store index 3.
 */
package com.lanraren.buschecker.userdata;

import android.text.TextUtils;
import android.util.Log;

import app.device.ScreenUtils;
import app.device.Flags;

import com.google.gson.Gson;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.TransitStop;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStops
{
    private static final String TAG = "g";

    private final Object lock = new Object();

    static FavoriteStops instance;
    /**
     * Store index used by getInstance; through fileNameFor it selects favorites-3.json.
     */
    static int defaultStoreIndex = 3;

    static String favoritesFileName = "favorites.json";
    static String favoritesFileName2 = "favorites-2.json";
    static String favoritesFileName3 = "favorites-3.json";

    String fileName = null;

    private ArrayList<TransitStop> stops;

    public static FavoriteStops getInstance()
    {
        if(instance == null) instance = new FavoriteStops(defaultStoreIndex);
        return instance;
    }

    public FavoriteStops(int index)
    {
        stops = new ArrayList<>();
        fileName = fileNameFor(index);
        loadFromDisk();
    }

    /**
     * Index 1 gives favorites.json and index 2 gives favorites-2.json. Any other value, including
     * 3, 0 or a negative, gives favorites-3.json.
     */
    public static String fileNameFor(int index)
    {
        String title = favoritesFileName3;

        if(index == 1) { title = favoritesFileName; }
        else if(index == 2) { title = favoritesFileName2; }

        return title;
    }

    private boolean loadFromDisk()
    {
        synchronized (this.lock)
        {
            if(Flags.enabled) Log.i(TAG, "Loading favourite stops from disk...");

            boolean result = true;

            // The list is emptied first, so a repeated load replaces the entries instead of
            // appending duplicates.
            this.stops.clear();

            String contents = ScreenUtils.readFile(MyApplication.AppConfig.getContext(), this.fileName);
            // A missing or empty file leaves the list empty rather than failing.
            if(!TextUtils.isEmpty(contents))
            {
                String[] stopFiles = contents.split("#NEXT#");
                Gson parser = new Gson();

                TransitStop stop;

                for(String stopStr : stopFiles)
                {
                    stop = parser.fromJson(stopStr, TransitStop.class);
                    // Segments that Gson turns into null, such as an empty one, are skipped.
                    if(stop != null)
                    {
                        // A home stop is always treated as a user-defined favourite, whatever the
                        // file says.
                        if(stop.isHome()) stop.isUserDefinedFavorite = true;
                        stops.add(stop);
                    }
                }
            }

            return result;
        }
    }

    public List<TransitStop> getStops()
    {
        List<TransitStop> list = null;

        synchronized (this.lock)
        {
            // Returns a snapshot, so callers can iterate or change it without holding the lock or
            // affecting the stored list.
            list = new ArrayList<>(stops);
        }

        return list;
    }

}
