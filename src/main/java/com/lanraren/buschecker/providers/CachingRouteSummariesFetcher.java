/*
 * Fetches route identifiers (lists of TransitStopRouteHint) through a subclass and keeps a JSON
 * copy in the app cache directory, one file per cacheCode. getAllBusRouteIdentifiers serves that
 * file when it is recent enough and readable; otherwise it calls the subclass's getAllIdentifiers,
 * which reports back through OnDidFetchSummaries or OnDidFail. OnDidFetchSummaries writes fresh
 * results to the file when useCache is set, then hands the list to every registered listener in
 * registration order. A file's age is taken from its last-modified time, so each write restarts
 * the validity window.
 */
package com.lanraren.buschecker.providers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

public abstract class CachingRouteSummariesFetcher {
	private static final String LOG_TAG = "r";
	
	boolean useCache;
	int cacheHoursValidity;
	/**
	 * Part of the cache file name, so fetchers with different codes keep separate files, while
	 * fetchers sharing a code read each other's data.
	 */
	String cacheCode;

	final int MS_PER_HOUR = 60 * 60 * 1000;
	
	ArrayList<RouteIdentifiersFetcherListener> subscribers = new ArrayList<RouteIdentifiersFetcherListener>();
	
	protected Context context;

	public CachingRouteSummariesFetcher(Context context, boolean useCache, int cacheHoursValidity, String cacheCode) {
		this.context = context;
		this.useCache = useCache;
		this.cacheCode = cacheCode;
		this.cacheHoursValidity = cacheHoursValidity;
	}

	public void addBusRouteSummariesWebFetcherListener(final RouteIdentifiersFetcherListener listener) {
		// The contains check stops a listener from being registered twice, which would make it
		// receive every result twice.
		if (!subscribers.contains(listener)) {
			subscribers.add(listener);
		}
	}
	
	public void removeBusRouteSummariesWebFetcherListener(final RouteIdentifiersFetcherListener listener) {
		if (subscribers.contains(listener)) {
			subscribers.remove(listener);
		}
	}
	
	public void OnDidFail(String reason) {
		for (RouteIdentifiersFetcherListener l : subscribers) {
			l.onRouteIdentifiersFetchFailed(this, reason);
		}
	}

	protected void OnDidFetchSummaries(final ArrayList<TransitStopRouteHint> summaries, final boolean freshData) {
		// freshData is false for cache hits, so data just read from the file is not written back.
		// Rewriting it would refresh its last-modified time and keep extending its validity.
		if (useCache && freshData) {
			// The store runs before listeners are notified. storeInCache swallows IOException, so
			// listeners still get the list when the write fails.
			this.storeInCache(summaries);
		};
		
		for (RouteIdentifiersFetcherListener l : subscribers) {
			l.onRouteIdentifiersFetched(this, summaries);
		}
	}

	public abstract void Cancel();

	/**
	 * The cache check does not consult useCache, so a valid file is served either way. If a valid
	 * file yields null, the identifiers are fetched instead.
	 */
	public void getAllBusRouteIdentifiers() {
		if (this.cachedDataExistsAndIsValid()) {
			ArrayList<TransitStopRouteHint> cached = this.readFromCache();
			if (cached != null) {
				this.OnDidFetchSummaries(cached, false);
			} else {
				getAllIdentifiers();
			}
		} else {
			getAllIdentifiers();
		}
	}

	protected abstract void getAllIdentifiers();

	boolean cachedDataExistsAndIsValid() {
        File f = getCacheFile();
        if (!f.exists()) return false;

		Date now = new Date();
		long diff = now.getTime() - f.lastModified();
		// Integer division drops the remainder. With cacheHoursValidity 24, a file 24 h 59 min old
		// gives 24 and still counts as valid, while a file 25 h old gives 25 and does not.
		long diffHours = diff / MS_PER_HOUR;

        return (diffHours <= cacheHoursValidity);
	}

	File getCacheFile() {
		return new File(context.getCacheDir(), "identifiers_cached_"+ cacheCode +".json");
	}

	void storeInCache(final ArrayList<TransitStopRouteHint> identifiers) {
        Gson gson = new Gson();
		String json = gson.toJson(identifiers);
        
		try {
			File f = getCacheFile();
            if (Flags.enabled) {
                Log.i(LOG_TAG, "Deleting any old routes cache file...");
            }
            
            if (f.exists()) {
				f.delete();
			}
            if (Flags.enabled) {
                Log.i(LOG_TAG, "Storing routes in cache file...");
            }
            
            FileOutputStream fos = new FileOutputStream(f);
            // getBytes uses the platform default charset, the same one the InputStreamReader in
            // readFromCache decodes with.
            fos.write(json.getBytes());
            fos.close();
            
            if (Flags.enabled) {
                Log.i(LOG_TAG, "Stored routes in cache file.");
            }
            
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed list, or null when the file is missing, empty, unreadable or unparseable.
	 */
	private ArrayList<TransitStopRouteHint> readFromCache() {
		ArrayList<TransitStopRouteHint> identifiers = null;

        try {
            File f = this.getCacheFile();
            if (!f.exists()) return identifiers;

            try {
                if (Flags.enabled) {
                    Log.i(LOG_TAG, "Reading routes from cache file...");
                }
                FileInputStream fis =  new FileInputStream(f);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                StringBuffer buffer = new StringBuffer();
                String json;
                while ((json = reader.readLine()) != null) {
                    buffer.append(json + "\n");
                }
                fis.close();

                json = buffer.toString();
                if(!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    if (Flags.enabled) {
                        Log.i(LOG_TAG, "Read routes from cache file - deserializing...");
                    }
                    identifiers = gson.fromJson(json, new RouteHintListTypeToken(this).getType());
                    if (Flags.enabled) {
                        Log.i(LOG_TAG, "Deserialized routes from cache file - all done.");
                    }
                }
            } catch (Exception e) {
                if (Flags.enabled) {
                    Log.e(LOG_TAG, "Failed to deserialize Route Identifers from Cache: " + e.toString());
                }
                // An unparseable file is deleted, so the next call finds no file and fetches from
                // the subclass instead of failing on it again.
                f.delete();
            }
        } catch (Exception e) {
            if (Flags.enabled) {
                Log.e(LOG_TAG, "Failed to open Route Identifers Cache: " + e.toString());
            }
        }

		return identifiers;
	}
}
