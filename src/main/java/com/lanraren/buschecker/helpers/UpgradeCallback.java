/*
 * Receives the outcome of an UpgradeManager run: onSuccess, or onFailure with a message.
 */
package com.lanraren.buschecker.helpers;

public interface UpgradeCallback {
    public void onSuccess();
    public void onFailure(String error);
}
