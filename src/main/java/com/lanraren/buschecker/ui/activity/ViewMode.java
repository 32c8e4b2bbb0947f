/*
 * Three display states for a view: Unset, Map or List.
 */
package com.lanraren.buschecker.ui.activity;

public enum ViewMode {
    Unset,
    Map,
    List;
}
