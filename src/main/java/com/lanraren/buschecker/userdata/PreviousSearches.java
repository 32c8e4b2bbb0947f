/*
 * Keeps the last ten searched places, newest first, each with the time it was added, and stores
 * them in previous_searches.json. The file is read once, when getInstance first creates the
 * object; after that addSearch reorders the in-memory list and rewrites the file. Reading and
 * writing go through PlacePoint.getPolymorphicGson while holding lock.
 */
package com.lanraren.buschecker.userdata;

import android.text.TextUtils;
import android.util.Log;

import app.collect.IterableUtils;
import app.device.Flags;
import app.device.ScreenUtils;

import com.google.gson.JsonParseException;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviousSearches
{
    private static final String TAG = "l";

    /**
     * The same type object is used for parsing and for writing, so both sides agree on the file's
     * structure.
     */
    private static final Type listType = new ArrayListTypeToken().getType();

    private final Object lock = new Object();

    private ArrayList<SearchEntry> searches = new ArrayList<SearchEntry>();

    private static PreviousSearches instance = null;

    static public PreviousSearches getInstance()
    {
        if (instance == null) {
            instance = new PreviousSearches();
            instance.loadFromDisk();
        }
        return instance;
    }

    private PreviousSearches()
    {

    }

    /**
     * Always returns true. A missing or empty file leaves an empty list, and unparseable JSON is
     * logged and replaced by an empty list.
     */
    private boolean loadFromDisk()
    {
        boolean success = false;

        synchronized (lock) {
            if (Flags.enabled) Log.i(TAG, "Loading previous searches from disk...");

            searches.clear();

            String fileContents = ScreenUtils.readFile(MyApplication.appConfig.getContext(), "previous_searches.json");
            if (!TextUtils.isEmpty(fileContents)) {

                // Surrounding whitespace is stripped before parsing.
                fileContents = fileContents.trim();

                try {

                    searches = PlacePoint.getPolymorphicGson().fromJson(fileContents, listType);

                } catch (JsonParseException e) {
                    if (Flags.enabled) Log.e(TAG, "Failed to parse PreviousSearches from " + "previous_searches.json" + " because " + e.getMessage());
                    searches = new ArrayList<SearchEntry>();
                }
            }

            // ok for empty or non-existant file
            success = true;
        }

        return success;
    }

    private boolean saveToDisk()
    {

        synchronized (lock) {
            if (Flags.enabled) Log.i(TAG, "Saving previous searches to disk...");

            String fileContents = PlacePoint.getPolymorphicGson().toJson(searches, listType);
            return ScreenUtils.writeFile(MyApplication.appConfig.getContext(), "previous_searches.json", fileContents);
        }
    }

    /**
     * Builds a new list of only the points, in stored order, without timestamps.
     */
    public List<PlacePoint> getPlacePoints()
    {
        ArrayList<PlacePoint> result = new ArrayList<PlacePoint>(searches.size());
        for (SearchEntry entry : searches) {
            result.add(entry.point);
        }
        return result;
    }

    /**
     * A point equal to an existing entry moves to the front with a fresh timestamp, so the list
     * never holds two equal points. Once an eleventh entry is added, the oldest is removed.
     */
    public void addSearch(PlacePoint point)
    {
        if (point == null) {
            return;
        }


        // if already exists, remove it so we can add to the top of the list
        int indexOfExisting = IterableUtils.indexOf(searches, new PlacePointMatcher(this, point));

        if (-1 != indexOfExisting) {
            searches.remove(indexOfExisting);
        }

        // add the new search
        searches.add(0, new SearchEntry(point, new Date().getTime()));

        // prune to max size
        while (searches.size() > 10) {
            searches.remove(searches.size() - 1);
        }

        saveToDisk();
    }

    /**
     * One stored search. The SerializedName keys a and b are what the file holds, so changing them
     * stops existing files from filling these fields.
     */
    public static class SearchEntry
    {
        @com.google.gson.annotations.SerializedName("a")
        public final PlacePoint point;

        @com.google.gson.annotations.SerializedName("b")
        public final long timestamp;

        public SearchEntry(PlacePoint pointToUse, long timestampToUse)
        {
            point = pointToUse;
            timestamp = timestampToUse;
        }
    }
}
