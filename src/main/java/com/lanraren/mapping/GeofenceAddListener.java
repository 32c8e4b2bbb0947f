/*
 * Callbacks through which GeofenceAdder reports the request ids it tried to add, plus an error
 * message on failure.
 */
package com.lanraren.mapping;

public interface GeofenceAddListener {

    void onAddSuccess(String[] date);
    void onAddError(String[] data, String errorMsg);
}
