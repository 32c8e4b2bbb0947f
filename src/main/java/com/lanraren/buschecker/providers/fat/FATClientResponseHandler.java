/*
 * Generic over the payload type T, for example JSONArray in the stops search handler.
 */
package com.lanraren.buschecker.providers.fat;

/**
 * Callback for one FATClientV2 request. Both methods do nothing by default, so a subclass overrides
 * only what it needs.
 */
public abstract class FATClientResponseHandler<T> {

    public void OnSuccess(T data) {
    }

    public void OnFailure(String message) {
    }
}
