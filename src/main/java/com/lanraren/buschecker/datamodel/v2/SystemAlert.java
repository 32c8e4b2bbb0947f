/*
 * Plain mutable pair of an alert identifier and its text.
 */
package com.lanraren.buschecker.datamodel.v2;

/** A message from the service to all users, shown once per alertID. */
public class SystemAlert {
    public String alertID;
    public String alertText;
}
