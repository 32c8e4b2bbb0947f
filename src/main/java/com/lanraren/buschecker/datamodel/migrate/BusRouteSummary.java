/*
 * Mutable holder of a single line name, with no behaviour.
 */
package com.lanraren.buschecker.datamodel.migrate;

/** A route serving a legacy BusStop. */
public class BusRouteSummary {
    public String lineName;
}
