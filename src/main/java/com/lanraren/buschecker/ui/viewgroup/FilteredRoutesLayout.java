/*
 * Abstract LinearLayout base for route-scoped views; subclasses accept a filtered route list and
 * report a flag height.
 */
package com.lanraren.buschecker.ui.viewgroup;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class FilteredRoutesLayout extends LinearLayout implements RouteFilterable {

    public abstract void setFilteredRoutesList(ArrayList<String> filteredRoutes);

    public abstract int getFlagHeight();

    protected FilteredRoutesLayout(Context context) {
        super(context);
    }
}
