/*
 * Keeps a most-recent-first list of journey plan summaries, capped at maxEntries, and mirrors it
 * to a JSON file through Gson. Every change happens under lock and is followed by saveToDisk, and
 * reload replaces the in-memory list with the file's contents. Duplicates are found with
 * JourneyPlanSummaryMatcher, which compares entries by equals.
 */
package com.lanraren.buschecker.userdata;

import android.text.TextUtils;
import android.util.Log;

import app.collect.IterableUtils;
import app.device.Flags;
import app.device.ScreenUtils;

import com.google.gson.JsonParseException;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JourneyPlanHistory
{
    private static final String TAG = "o";

    /**
     * The generic list type is captured once so Gson keeps the element type when reading and
     * writing.
     */
    private static final Type listType = new JourneyPlanSummaryListType().getType();

    /**
     * Guards summaries. Java monitors are reentrant, so methods that already hold it can call
     * indexOfSummary and saveToDisk, which take it again.
     */
    protected final Object lock = new Object();

    protected ArrayList<JourneyPlanSummary> summaries = new ArrayList<JourneyPlanSummary>();

    protected String fileName = "previous_journey_plans.json";

    protected int maxEntries = 10;

    private static JourneyPlanHistory instance = null;

    /**
     * Moves an equal summary to the front instead of adding a second copy, then trims the tail.
     * With 10 entries and a new summary the list reaches 11 and the oldest is dropped. A null
     * summary is ignored and nothing is saved.
     */
    public void addJourneyPlan(JourneyPlanSummary summary)
    {
        if (summary == null) {
            return;
        }

        synchronized (lock) {

            // if already exists, remove it so we can add to the top of the list
            int indexOfExisting = indexOfSummary(summary);
            if (-1 != indexOfExisting) {
                summaries.remove(indexOfExisting);
            }

            // add the new summary
            summaries.add(0, summary);

            // prune to max size
            while (summaries.size() > maxEntries) {
                summaries.remove(summaries.size() - 1);
            }

            saveToDisk();
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public List<JourneyPlanSummary> getJourneyPlans()
    {
        return new ArrayList<JourneyPlanSummary>(summaries);
    }

    public void reload()
    {
        loadFromDisk();
    }

    /**
     * Returns true whether the file is missing, empty or unparseable. Unparseable content is
     * logged and leaves an empty list, and the file is only replaced at the next save.
     */
    protected boolean loadFromDisk()
    {
        boolean success = false;

        synchronized (lock) {
            if (Flags.enabled) Log.i(TAG, "Loading previous JourneyPlanningSummaries from disk...");

            summaries.clear();

            String fileContents = ScreenUtils.readFile(MyApplication.appConfig.getContext(), fileName);
            if (!TextUtils.isEmpty(fileContents)) {

                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    summaries = gson.fromJson(fileContents, listType);

                } catch (JsonParseException e) {
                    if (Flags.enabled) Log.e(TAG, "Failed to parse JourneyPlanningSummaries from " + fileName + " because " + e.getMessage());
                    summaries = new ArrayList<JourneyPlanSummary>();
                }
            }

            // ok for empty or non-existant file
            success = true;
        }

        return success;
    }

    protected boolean saveToDisk()
    {

        synchronized (lock) {
            if (Flags.enabled) Log.i(TAG, "Saving JourneyPlanningSummaries to disk...");

            com.google.gson.Gson gson = new com.google.gson.Gson();
            String fileContents = gson.toJson(summaries, listType);
            // Returns the result of the file write, which addJourneyPlan, removeJourneyPlan and
            // clear ignore.
            return ScreenUtils.writeFile(MyApplication.appConfig.getContext(), fileName, fileContents);
        }
    }

    /**
     * Callers treat -1 as no equal summary stored.
     */
    public int indexOfSummary(JourneyPlanSummary summary)
    {
        synchronized (lock) {
            return IterableUtils.indexOf(summaries, new JourneyPlanSummaryMatcher(this, summary));
        }
    }

    public void removeJourneyPlan(JourneyPlanSummary summaryToRemove)
    {
        synchronized (lock) {
            if (summaryToRemove == null) {
                return;
            }

            // remove it if it exists
            int indexOfExisting = indexOfSummary(summaryToRemove);
            if (-1 != indexOfExisting) {
                summaries.remove(indexOfExisting);
            }

            saveToDisk();
        }
    }

    public void clear()
    {
        synchronized (lock) {
            summaries.clear();
            saveToDisk();
        }
    }
}
