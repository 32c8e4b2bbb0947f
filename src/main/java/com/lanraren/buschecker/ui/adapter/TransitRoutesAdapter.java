/*
 * Array adapter of route hints that filters by line name as the user types. RouteFilter is created
 * on the first getFilter call. At that point it copies the full route list and stores a
 * letters-stripped line number for each route at the same index. A constraint that parses as an
 * integer is matched as a prefix of those numbers. Any other text has its spaces removed, is
 * uppercased and is matched as a prefix of the uppercased line name, and the result replaces the
 * adapter's contents through clear and add.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransitRoutesAdapter extends ArrayAdapter<TransitStopRouteHint> {

    private final ArrayList<TransitStopRouteHint> allRoutes;
    /**
     * Names checked by isLineSelected, ignoring case.
     */
    public ArrayList<String> selectedLineNames;

    public TransitRoutesAdapter(Context context, int resource, ArrayList<TransitStopRouteHint> objects) {
        super(context, resource, objects);
        allRoutes = objects;
        selectedLineNames = new ArrayList<String>();
    }

    private Filter filter;

    public Filter getFilter() {
        if( filter == null )
            filter = new RouteFilter();

        return filter;
    }

    /**
     * Compares ignoring case, so a selected "n1" marks the line "N1".
     */
    protected boolean isLineSelected(String lineName) {
        for( String sel : this.selectedLineNames )
            if(sel.equalsIgnoreCase(lineName))
                return true;

        return false;
    }

    private class RouteFilter extends Filter {

        ArrayList<TransitStopRouteHint> routes = null;
        ArrayList<String> lineNumbers = null;

        public RouteFilter() {

            // ArrayAdapter's clear and add in publishResults change the very list passed to the
            // constructor, which allRoutes also refers to. Filtering from this copy keeps every
            // route available, but the copy is taken once, so later changes to the adapter's list
            // are not seen by the filter.
            this.routes = new ArrayList<TransitStopRouteHint>(allRoutes);

            // Removes ASCII letters, so "12A" becomes "12" and "N5" becomes "5"; any other
            // characters are kept.
            Pattern pattern = Pattern.compile("[A-Za-z]");
            Matcher matcher = pattern.matcher("");

            this.lineNumbers = new ArrayList<String>();
            // Routes without route info get an empty entry, so lineNumbers lines up with routes by
            // index.
            for( TransitStopRouteHint r : this.routes ) {
                TransitRouteInfo routeInfo = r.routeInfo;
                if (routeInfo != null) {
                    matcher.reset(routeInfo.lineName);
                    String digits = matcher.replaceAll("");
                    lineNumbers.add(digits);
                } else {
                    lineNumbers.add("");
                }
            }
        }

        /**
         * True only when the whole string parses as an int: "12" passes, while "12A", " 12" and
         * values past the int range fail.
         */
        private boolean isNumeric(String str)
        {
            try
            {
                //noinspection ResultOfMethodCallIgnored
                Integer.parseInt(str);
            }
            catch(NumberFormatException e)
                { return false; }
            return true;
        }

        /**
         * Null or blank constraints return the full copy itself, not a new list.
         */
        ArrayList<TransitStopRouteHint> filterRoutes(String constraint)  {
            ArrayList<TransitStopRouteHint> filteredRoutes = null;

            if( constraint == null ) {
                filteredRoutes = this.routes;
                return filteredRoutes;
            }

            // the numeric check is done on the text as typed
            final String typedConstraint = constraint;
            constraint = constraint.replace(" ", "").toUpperCase(Locale.ENGLISH);
            if( constraint.length() == 0 ) {
                filteredRoutes = this.routes;
                return filteredRoutes;
            }

            filteredRoutes = new ArrayList<TransitStopRouteHint>();
            // "1 2" fails parseInt because of its space, so it is matched as a line-name prefix
            // "12" rather than by digits.
            boolean constraintIsNumber = isNumeric(typedConstraint);

            // Matches on digits only: typed "1" keeps lines "12A" and "N1" through their numbers
            // "12" and "1".
            if( constraintIsNumber ) {
                for (int i = 0; i < routes.size(); i++) {
                    String defLineNumber = lineNumbers.get(i);
                    if (defLineNumber.startsWith(constraint))
                        filteredRoutes.add(routes.get(i));
                }
            }
            else {
                // Routes without route info never match text.
                for( TransitStopRouteHint route : routes ) {
                    TransitRouteInfo routeInfo = route.routeInfo;
                    if( routeInfo != null ) {
                        // Only the constraint loses its spaces; typed "n 1" becomes "N1" and
                        // matches "N12".
                        final String lineName = routeInfo.lineName.toUpperCase(Locale.ENGLISH);
                        if (lineName.startsWith(constraint))
                            filteredRoutes.add(route);
                    }
                }
            }

            return filteredRoutes;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread; publishResults then applies the list on the UI
            // thread.
            ArrayList<TransitStopRouteHint> filteredRoutes = filterRoutes(constraint.toString());

            FilterResults results = new Filter.FilterResults();
            results.values = filteredRoutes;
            results.count = filteredRoutes.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            ArrayList<TransitStopRouteHint> filteredRoutes = (ArrayList<TransitStopRouteHint>) results.values;
            // Clear and add act on the list passed to the constructor, so that list ends up
            // holding only the filtered routes.
            TransitRoutesAdapter.this.clear();

            for( TransitStopRouteHint route : filteredRoutes ) {
                TransitRoutesAdapter.this.add(route);
            }
        }

    }
}
