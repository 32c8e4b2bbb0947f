/*
 * Displays place points straight from a database cursor, using the same row layout as
 * PlacePointAdapter but always in read-only mode. Column indexes are resolved once per cursor into
 * columns and must be refreshed whenever the cursor changes, since bindView and
 * CursorRowClickListener read every field through them. newView sets the visibility that never
 * changes once per view. bindView fills the icon, indicator, name, direction, optional distance
 * and route names from the current row.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringResources;

import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePointTypes;
import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;
import com.lanraren.buschecker.nav.placepoint.PlacePointLauncher;
import com.lanraren.buschecker.userdata.LocationTracker;

import java.util.List;

public class PlacePointCursorAdapter extends CursorAdapter
{
    /**
     * Column indexes of the current cursor, null when there is no cursor; CursorRowClickListener
     * reads them too.
     */
    PlacePointMapper.ColumnIndexes columns;
    /**
     * Callback handed to PlacePointLauncher when a row's routes button is tapped.
     */
    PlacePointLauncher.Callback listener;
    private boolean showDistance;

    public PlacePointCursorAdapter(Context context, Cursor c, int flags, PlacePointLauncher.Callback listener)
    {
        super(context, c, flags);
        this.listener = listener;
        updateColumns(c);
    }

    private void updateColumns(Cursor cursor)
    {
        if (cursor != null)
        {
            columns = new PlacePointMapper.ColumnIndexes(cursor);
        }
        else
        {
            columns = null;
        }
    }

    /**
     * The services column holds JSON, which is parsed into route hints and joined into a
     * space-separated string of line names.
     */
    protected String getRouteHints(Cursor cursor)
    {
        String jsonServiceNames = cursor.getString(columns.servicesAsJsonIndex);
        List<TransitStopRouteHint> hints = PlacePointMapper.parseRouteHints(jsonServiceNames);
        return joinRouteNames(hints);
    }

    /**
     * Notifies even when the value is unchanged.
     */
    public void setShowDistance(boolean showDistance)
    {
        this.showDistance = showDistance;
        notifyDataSetChanged();
    }

    @Override
    public Cursor swapCursor(Cursor cursor)
    {
        // Indexes are refreshed before the swap, since super.swapCursor notifies observers and a
        // rebind must not read the new cursor with the old indexes.
        updateColumns(cursor);
        return super.swapCursor(cursor);
    }

    @Override
    public void changeCursor(Cursor cursor)
    {
        super.changeCursor(cursor);

        updateColumns(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutResources.placepoint_row_layout, parent, false);

        StopRowViews holder = new StopRowViews(view);
        // One listener per inflated view; it finds its row through the position tag that bindView
        // sets.
        holder.routesButton.setOnClickListener(new CursorRowClickListener(this, context));

        view.setTag(holder);
        // bindView never changes these visibilities, so they are set once here. The delete button
        // is INVISIBLE rather than GONE, so it still takes up its space in the row.
        holder.routesButton.setVisibility(View.VISIBLE);
        holder.textLabels.setVisibility(View.VISIBLE);
        holder.editButtons.setVisibility(View.GONE);
        holder.stopNameEdit.setVisibility(View.GONE);
        holder.dragHandle.setVisibility(View.GONE);
        holder.disabledDragHandle.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.INVISIBLE);
        holder.markerColumn.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // CursorAdapter has already moved the cursor to this row, so its position is the list
        // position used for the background and the click tag.
        int position = cursor.getPosition();
        StopRowViews holder = (StopRowViews) view.getTag();

        if (position % 2 == 0)
        {
            view.setBackgroundResource(IdResources.placepoint_row_layout_background_alt);
        }
        else
        {
            view.setBackgroundResource(IdResources.placepoint_row_layout_background);
        }
        holder.routesButton.setTag(position);

        PlacePointTypes placePointType = PlacePointTypes.fromValue(cursor.getInt(columns.placePointTypeIndex));
        holder.placePointIcon.setCircleColor(placePointType.getDisplayColor(context));

        String indicator = cursor.getString(columns.stopIndicatorIndex);
        // Without an indicator, the type's icon fills the marker. With one, the overlay is cleared
        // and the indicator text is shown.
        if (TextUtils.isEmpty(indicator))
        {
            holder.indicatorLabel.setVisibility(View.GONE);

            Drawable iconDrawable = placePointType.getIcon(context);
            holder.placePointIcon.setOverlayDrawable(iconDrawable);
        }
        else
        {
            holder.placePointIcon.setOverlayDrawable(null);
            holder.indicatorLabel.setVisibility(View.VISIBLE);
            holder.indicatorLabel.setText(indicator);
        }

        holder.nameLabel.setTypeface(null, Typeface.BOLD);

        if (showDistance)
        {
            // This Location only carries the row's coordinates, which are formatted as a distance
            // against the map location source.
            Location location = new Location("");
            location.setLatitude(cursor.getDouble(columns.latitudeIndex));
            location.setLongitude(cursor.getDouble(columns.longitudeIndex));

            holder.distanceLabel.setVisibility(View.VISIBLE);
            LocationTracker oracle = LocationTracker.getInstance();
            holder.distanceLabel.setText(oracle.formatDistanceFrom(location, LocationTracker.LocationSource.MapLocation));
        }
        else
        {
            holder.distanceLabel.setVisibility(View.GONE);
        }

        String nickname = cursor.getString(columns.nicknameIndex);
        // A non-empty nickname takes the place of the stored name.
        String displayName = TextUtils.isEmpty(nickname) ? cursor.getString(columns.nameIndex) : nickname;
        holder.nameLabel.setText(displayName);

        String towards = cursor.getString(columns.towardsIndex);
        if (TextUtils.isEmpty(towards))
        {
            holder.towardsLabel.setVisibility(View.GONE);
        }
        else
        {
            holder.towardsLabel.setVisibility(View.VISIBLE);
            holder.towardsLabel.setText(context.getResources().getString(StringResources.route_towards, towards));
        }

        String routeNames = getRouteHints(cursor);

        if (!TextUtils.isEmpty(routeNames))
        {
            holder.routesLabel.setVisibility(View.VISIBLE);
            holder.routesLabel.setText(routeNames);
        }
        else
        {
            holder.routesLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Skips hints with no routeInfo and puts one space between names: hints for 12, a null
     * routeInfo and N5 give "12 N5". A null list gives an empty string.
     */
    protected String joinRouteNames(List<TransitStopRouteHint> hints)
    {
        StringBuilder routeNames = new StringBuilder();
        if (hints != null)
        {
            for (TransitStopRouteHint routeName : hints)
            {
                if (routeName.routeInfo != null)
                {
                    if (routeNames.length() > 0)
                    {
                        routeNames.append(" ");
                    }
                    routeNames.append(routeName.routeInfo.lineName);
                }
            }
        }
        return routeNames.toString();
    }
}
