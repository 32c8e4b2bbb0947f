/*
 * Provider flags with distinct power-of-two values, so several can share one int as bits.
 */
package com.lanraren.buschecker.datamodel;

public class TransitArrivalsProviders {
    public static int TFL = 1;
    public static int TFL2 = 2;
    public static int NXB = 4;
    public static int FA = 8;
}
