/*
 * Two display modes: a map or a list in tabs, or both together.
 */
package com.lanraren.buschecker.ui.activity;

public enum DisplayType {
    TabbedMapOrList,
    MapAndList
}
