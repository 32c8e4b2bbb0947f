/*
 * Receives the outcome of a favourites refresh: a success signal or an error message.
 */
package com.lanraren.buschecker.helpers;

public interface RefreshCallback {
    void onSuccess();

    void onError(String errorMessage);
}
