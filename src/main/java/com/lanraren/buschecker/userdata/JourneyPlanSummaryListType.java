/*
 * Captures the ArrayList of JourneyPlanSummary type for Gson, which type erasure would otherwise
 * lose.
 */
package com.lanraren.buschecker.userdata;

import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

import java.util.ArrayList;

final class JourneyPlanSummaryListType extends com.google.gson.reflect.TypeToken<ArrayList<JourneyPlanSummary>>
{
}
