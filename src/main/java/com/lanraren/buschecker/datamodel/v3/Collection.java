/*
 * Generic wrapper whose items list stays null until assigned; unlike its neighbours it is not
 * Serializable.
 */
package com.lanraren.buschecker.datamodel.v3;

import java.util.ArrayList;

/** A list answer of the V3 API. */
public class Collection<T> {
    public ArrayList<T> items;
}
