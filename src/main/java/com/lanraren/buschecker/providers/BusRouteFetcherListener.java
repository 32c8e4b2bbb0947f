/*
 * Callbacks for route fetch results; the sender is typed Object, so listeners must cast it to use
 * it.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;

public interface BusRouteFetcherListener {
    void onError(Object sender, String msg, String routeName);

    void onResponse(Object sender, DirectionsResponse body);
}
