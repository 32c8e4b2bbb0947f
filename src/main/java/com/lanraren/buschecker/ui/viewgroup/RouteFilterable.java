package com.lanraren.buschecker.ui.viewgroup;

public interface RouteFilterable {

    // Interface for classes that are scope constrained to a subset of bus route ids.
}
