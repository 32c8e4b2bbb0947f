/*
 * Three tap targets, with Undefined for none.
 */
package com.lanraren.advertising.house;

/**
 * Where a tap on a house advert leads.
 */
public enum FATHouseAdTargetTypes {
    Undefined,
    WebLink,
    InAppBilling
}
