/*
 * Tells GeofenceRemover's onResult which removal overload the pending result came from.
 */
package com.lanraren.mapping;

public enum  RemovalMode {
    INTENT,
    LIST
}
