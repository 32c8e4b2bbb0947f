/*
 * Generic serializable holder that pairs a results list with a text label; both stay null until
 * assigned.
 */
package com.lanraren.buschecker.datamodel.v3;

import java.io.Serializable;
import java.util.ArrayList;

/** One kind of search results, with the label to show when there are none. */
public class SearchResultGroup<T> implements Serializable {
    public ArrayList<T> results;
    public String noDataLabel;
}
