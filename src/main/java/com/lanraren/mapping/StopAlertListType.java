/*
 * A TypeToken subclass whose generic supertype records ArrayList<StopAlert>, so that Gson can
 * rebuild StopAlertCache's list.
 */
package com.lanraren.mapping;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StopAlertListType extends TypeToken<ArrayList<StopAlert>> {

    final StopAlertCache cache;

    StopAlertListType(StopAlertCache byUserCache)
    {
        this.cache = byUserCache;
    }
}
