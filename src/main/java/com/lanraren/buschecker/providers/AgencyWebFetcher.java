/*
 * Provides the shared base for agency fetchers: a listener list, a JSON file cache in the app
 * cache directory, and the choice between cache and network. Callers register listeners, then call
 * getAllAgencies; it either reads a fresh, non-empty cache file or calls the subclass's
 * fetchAgencies. Subclasses report results through OnDidFetchAgencies or OnDidFail, and the former
 * also writes the cache when caching is enabled. The cache file's last-modified time is the only
 * record of its age.
 */
package com.lanraren.buschecker.providers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.datamodel.v3.Agency;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

public abstract class AgencyWebFetcher {

    private static final String LOG_TAG = AgencyWebFetcher.class.getSimpleName();
    
    /**
     * Listeners are called in the order they were added; the add method skips duplicates, so each
     * listener gets each event once.
     */
    ArrayList<AgencyWebFetcherListener> subscribers = new ArrayList<>();

    protected Context context;
    /**
     * 3,600,000 milliseconds, small enough for an int; used to turn file age into whole hours.
     */
    final int MS_PER_HOUR = 1000 * 60 * 60;
    boolean useCache;
    String cacheCode;
    int cacheHoursValidity;

    public AgencyWebFetcher(Context context, boolean useCache, int cacheHoursValidity, String cacheCode) {
        this.context = context;
        this.useCache = useCache;
        this.cacheCode = cacheCode;
        this.cacheHoursValidity = cacheHoursValidity;
    }

    /**
     * Public so outside code can also raise a failure to every listener.
     */
    public void OnDidFail(String msg) {
        for (AgencyWebFetcherListener listener : subscribers) {
            listener.onAgencyFetchFailed(this, msg);
        }
    }

    /**
     * Results that came from the cache are passed with saveToCache false, so reading the cache
     * never rewrites it and never refreshes its timestamp; without this the cache would never
     * expire while it kept being read.
     */
    protected void OnDidFetchAgencies(ArrayList<Agency> agencies, boolean saveToCache) {

        if (useCache && saveToCache) {
            storeInCache(agencies);
        }

        for (AgencyWebFetcherListener listener : subscribers) {
            listener.onAgenciesFetched(this, agencies);
        }
    }

    public void addAgencyWebFetcherListener(AgencyWebFetcherListener listener) {
        if (!subscribers.contains(listener)) {
            subscribers.add(listener);
        }
    }

    /**
     * Serialises the whole list with Gson and replaces the previous file. An IOException is only
     * printed, so a failed write leaves listeners unaware and the next read falls back to the
     * network.
     */
    void storeInCache(ArrayList<Agency> agencies) {
        final Gson gson = new Gson();
        final String json = gson.toJson(agencies);

        try {
            final File cacheFile = getCacheFile();

            if (Flags.enabled) {
                Log.i(LOG_TAG, "Deleting any old Agencies cache file...");
            }

            if (cacheFile.exists()) {
                cacheFile.delete();
            }

            if (Flags.enabled) {
                Log.i(LOG_TAG, "Storing Agencies in cache file...");
            }

            // The file's modification time set by this write is what cachedDataExistsAndIsValid
            // later measures.
            FileOutputStream stream = new FileOutputStream(cacheFile);
            stream.write(json.getBytes());
            stream.close();

            if (Flags.enabled) { Log.i(LOG_TAG, "Stored Agencies in cache file."); }
        } catch (IOException ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Cache is tried only when asked for and still valid; a null from readFromCache (empty,
     * unreadable or corrupt file) falls through to a network fetch, so listeners get a result
     * either way.
     */
    public void getAllAgencies(boolean loadFromCacheIfPresent) {
        if (loadFromCacheIfPresent && cachedDataExistsAndIsValid()) {
            final ArrayList<Agency> agencies = readFromCache();
            if (agencies != null) {
                OnDidFetchAgencies(agencies, false);
            } else {
                fetchAgencies();
            }
        } else {
            fetchAgencies();
        }
    }

    /**
     * The file name includes cacheCode, so fetchers built with different codes keep separate cache
     * files, for example "identifiers_cached_abc.json" for code "abc".
     */
    File getCacheFile() {
        return new File(context.getCacheDir(), "identifiers_cached_" + cacheCode + ".json");
    }

    boolean cachedDataExistsAndIsValid() {
        final File cache = getCacheFile();
        if (cache.exists()) {
            final Date now = new Date();
            // Integer division truncates the age to whole hours, so with cacheHoursValidity 24 a
            // file 24h 50m old gives 24 and still counts as valid, while one 25h old does not.
            long ageInMinutes = (now.getTime() - cache.lastModified()) / MS_PER_HOUR;
            return ageInMinutes <= cacheHoursValidity;
        } else {
            return false;
        }
    }

    /**
     * Returns the cached list, or null when the file is missing or empty or cannot be read or
     * parsed; callers treat null as a cache miss.
     */
    private ArrayList<Agency> readFromCache() {
        try {
            final File cacheFile = getCacheFile();
            if (cacheFile.exists()) {
                try {
                    if (Flags.enabled) { Log.i(LOG_TAG, "Reading Agencies from cache file..."); }

                    final FileInputStream is = new FileInputStream(cacheFile);

                    final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    final StringBuffer sb = new StringBuffer();
                    String line;
                    // Rebuilds the text line by line with a newline after each, which keeps the
                    // JSON parseable.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();

                    ArrayList<Agency> agencies = null;

                    final String jsonAgencies = sb.toString();

                    // An empty file leaves agencies null, so the caller goes to the network.
                    if (!TextUtils.isEmpty(jsonAgencies)) {
                        final Gson gson = new Gson();

                        if (Flags.enabled) {
                            Log.i(LOG_TAG, "Read Agencies from cache file - deserializing...");
                        }

                        agencies = gson.fromJson(jsonAgencies, new AgencyListTypeToken(this).getType());

                        if (Flags.enabled) {
                            Log.i(LOG_TAG, "Deserialized Agencies from cache file - all done.");
                        }
                    }

                    return agencies;
                } catch (Exception e) {
                    if (Flags.enabled) {
                        Log.e(LOG_TAG, "Failed to deserialize Agencies from Cache: " + e.toString());
                    }
                    // Deleting a file that failed to parse makes the next validity check report
                    // false, so the broken cache is not tried again.
                    cacheFile.delete();
                }
            }
        } catch (Exception e) {
            if (Flags.enabled) {
                Log.e(LOG_TAG, "Failed to open Agency Cache: " + e.toString());
            }
        }

        return null;
    }

    public void removeAgencyWebFetcherListener(AgencyWebFetcherListener listener) {
        if (subscribers.contains(listener)) {
            subscribers.remove(listener);
        }
    }

    /**
     * Subclasses do the network request and must finish by calling OnDidFetchAgencies or OnDidFail
     * for listeners to hear anything.
     */
    protected abstract void fetchAgencies();

    public abstract void Cancel();
}
