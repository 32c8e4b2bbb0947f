/*
 * Draws single-line rows for the filterable route list. Each row shows the line name and typical
 * headsign in the route's colours, plus a tick when the line is among the selected names. getView
 * reads rows from the same list the superclass holds, so it shows whatever the filter last left
 * there. Rows are inflated without a parent, given a fixed 38dp height and fully reset on each
 * bind, so recycled rows carry nothing over.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;

import java.util.ArrayList;

import app.device.ScreenUtils;
import android.util.TypedValue;
import app.res.LayoutResources;
import app.res.ViewIds;

public class TransitRoutesListAdapter extends TransitRoutesAdapter {

    private Context context;
    /**
     * Same list instance given to the superclass, so the clear and add done by filtering are
     * visible here by position.
     */
    private final ArrayList<TransitStopRouteHint> routes;

    static class ViewHolder {
        protected TextView nameView;
        protected ImageView selectionTickView;
        protected TextView destinationView;
    }

    public TransitRoutesListAdapter(Context context, ArrayList<TransitStopRouteHint> routes) {
        super(context, LayoutResources.route_singleline_layout, routes);

        this.context = context;
        this.routes = routes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params are set by hand just below.
            rowView = inflater.inflate(LayoutResources.route_singleline_layout,null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();

            // 38dp converted to pixels for this screen, for example 76 px at density 2.0.
            int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, context.getResources().getDisplayMetrics());
            rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

            viewHolder.nameView = (TextView) rowView.findViewById(ViewIds.routesingleline_lblRouteName);
            viewHolder.destinationView = (TextView) rowView.findViewById(ViewIds.routesingleline_lblRouteDest);
            viewHolder.selectionTickView = (ImageView) rowView.findViewById(ViewIds.routesingleline_selectionTick);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();

        TransitStopRouteHint routeHint = this.routes.get(position);
        TransitRouteInfo routeInfo = routeHint.routeInfo;
        // A route without route info is shown as a blank row, so a recycled row does not keep the
        // previous route's text and colours.
        if( routeInfo == null ) {
            holder.nameView.setText("");
            holder.destinationView.setText("");
            holder.nameView.setBackgroundColor(Color.TRANSPARENT);
            holder.destinationView.setBackgroundColor(Color.TRANSPARENT);
            holder.selectionTickView.setVisibility(View.INVISIBLE);
            return rowView;
        }

        String lineNameText = routeInfo.lineName;
        lineNameText = ScreenUtils.capitalizeWords(lineNameText);

        holder.nameView.setText(lineNameText);

        String headSign = routeHint.typicalTripHeadsign;
        headSign = ScreenUtils.capitalizeWords(headSign);

        holder.destinationView.setText(headSign);

        if( routeInfo.routeID.startsWith("TEMP") ) {
            holder.nameView.setTextColor(Color.GRAY);
        }
        else
            holder.nameView.setTextColor(Color.BLACK);

        // A null parse result falls back to a transparent background.
        Integer lineColor = ScreenUtils.parseColor( routeInfo.lineColor );
        if( lineColor == null )
            lineColor = Color.TRANSPARENT;

        holder.nameView.setBackgroundColor(lineColor);
        holder.destinationView.setBackgroundColor(lineColor);

        // Text colour falls back to black when none is parsed and is applied to both views.
        Integer lineTextColor = ScreenUtils.parseColor( routeInfo.lineTextColor );
        if (lineTextColor == null)
            lineTextColor = Color.BLACK;

        holder.nameView.setTextColor(lineTextColor);
        holder.destinationView.setTextColor(lineTextColor);

        // The tick shows when selectedLineNames holds this line name in any letter case.
        if (this.isLineSelected(routeInfo.lineName))
            holder.selectionTickView.setVisibility(View.VISIBLE);
        else
            holder.selectionTickView.setVisibility(View.INVISIBLE);

        return rowView;
    }
}
