/*
 * Bridges the remote settings load back into the start-up chain: success resumes the chain, and
 * any error ends it with a localised generic data error string instead of the details of the
 * error.
 */
package com.lanraren.buschecker.helpers;

import com.lanraren.buschecker.remoteconfig.RemoteSettingsCallback;
import com.lanraren.buschecker.remoteconfig.RemoteSettingsError;

import app.res.StringResources;

class InitRemoteSettingsListener implements RemoteSettingsCallback {
    final AppInitializer initializer;

    InitRemoteSettingsListener(AppInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onSuccess() {
        initializer.onRemoteSettingsResult(true, null);
    }


    @Override
    public void onError(RemoteSettingsError error) {
        initializer.onRemoteSettingsResult(false, initializer.app.getString(StringResources.error_getting_data));
    }
}
