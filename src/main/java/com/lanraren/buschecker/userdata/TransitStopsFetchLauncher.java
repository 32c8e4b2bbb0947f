/*
 * Asks TransitStopsWebFetcherService to clear its stops by starting it with the method extra set
 * to clear; a null context does nothing.
 */
package com.lanraren.buschecker.userdata;

import android.content.Context;
import android.content.Intent;

import com.lanraren.buschecker.service.TransitStopsWebFetcherService;

public class TransitStopsFetchLauncher
{
    public static void clearStops(Context context)
    {
        if (context != null) {
            // tell service to clear stops
            Intent clearStopsIntent = new Intent(context, TransitStopsWebFetcherService.class);
            clearStopsIntent.putExtra("method", "clear");
            context.startService(clearStopsIntent);
        }
    }
}
