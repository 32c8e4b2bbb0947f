/*
 * Reports the result of refreshing favourite stops to the UpgradeManager's callback, clearing the
 * refresh-pending flag on success and setting it on error so runDeferredUpgrade tries again on a
 * later start.
 */
package com.lanraren.buschecker.helpers;

import android.util.Log;

import app.device.Flags;

class FavouritesRefreshCallback  implements RefreshCallback {

    final UpgradeManager owner;

    FavouritesRefreshCallback(UpgradeManager upgradeManager)
    {
        owner = upgradeManager;
    }

    @Override
    public void onSuccess()
    {
        UpgradeManager.setNeedToRefreshFaves(false);
        if(Flags.enabled) Log.i(UpgradeManager.getTag(), "Favourites have been refreshed.");

        //If all good, callback on success
        owner.callback.onSuccess();
    }

    @Override
    public void onError(String message)
    {
        UpgradeManager.setNeedToRefreshFaves(true);
        if(Flags.enabled) Log.w(UpgradeManager.getTag(), "Couldn't refresh old favourite stops");
        owner.callback.onFailure("Couldn't refresh old favourite stops");
    }

}
