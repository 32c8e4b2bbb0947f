/*
 * Finishes a favourites migration after the code-only stops have been looked up. On success it
 * re-adds every loaded favourite and reports success to the UpgradeManager's callback. On failure
 * it stores the old database version so the migration is retried as a deferred upgrade.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.util.Log;

import com.lanraren.buschecker.datamodel.v2.internal.StopDescriptor;
import com.lanraren.buschecker.userdata.PlaceFavorites;

import app.device.Flags;

import java.util.List;

class FavouritesMigrationCallback implements RefreshCallback {

    final UpgradeManager owner;
    /**
     * The full list loaded from the old database, including favourites that already had a place
     * point; only the code-only ones were sent for lookup.
     */
    final List stops;
    final Context context;
    final int version;

    FavouritesMigrationCallback(UpgradeManager owner, List stops, Context context, int version) {
        this.owner = owner;
        this.stops = stops;
        this.context = context;
        this.version = version;
    }

    @Override
    public void onSuccess()
    {
        // 0 marks no deferred migration, so runDeferredUpgrade will not attempt it again.
        UpgradeManager.setDeferredFavesUpgrade(0);
        if(Flags.enabled) Log.i(UpgradeManager.getTag(), "Favourites have been migrated.");

        for (final StopDescriptor stop : (List<StopDescriptor>)stops) {
            // Each favourite is added on its own, so a failure is logged and skipped without
            // stopping the rest.
            try {
                if (stop.getPlacePoint() == null) {
                    PlaceFavorites.addFavouriteWithNickname(context, stop.getPrimaryCode(), stop.getNickname());
                } else {
                    PlaceFavorites.addPlaceFavourite(context, stop.getPlacePoint());
                }
            } catch(Exception ex) {
                if (Flags.enabled)
                    Log.w(UpgradeManager.getTag(), "Failed to migrate favourite: " + stop.getPrimaryCode() + " " + stop.getNickname());
            }
        }

        owner.callback.onSuccess();
    }

    @Override
    public void onError(String message)
    {
        // A non-zero value makes runDeferredUpgrade call migrateFavourites with this version on a
        // later start.
        UpgradeManager.setDeferredFavesUpgrade(version);
        if (Flags.enabled) Log.w(UpgradeManager.getTag(), "Couldn't migrate old favourite stops");
        owner.callback.onFailure("Couldn't migrate old favourite stops");
    }
}
