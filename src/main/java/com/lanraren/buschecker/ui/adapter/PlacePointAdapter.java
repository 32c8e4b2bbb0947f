/*
 * Backs a list of saved place points with an ArrayAdapter whose rows switch between a read-only
 * display and an editing mode where each point's nickname can be typed. getView recycles rows
 * through StopRowViews holders and tags the row's controls with the current position, so listeners
 * attached once at inflation act on the right point. Typed nicknames are written straight into the
 * PlacePoint and collected in modifiedPoints until stopEditing clears them. movePoint reorders
 * items and marks the order for saveOrder to persist. Home points use their own binding path that
 * ignores the editing mode, and registered PlacePointListeners receive queries and selections
 * through the dispatch methods.
 */
package com.lanraren.buschecker.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import app.device.AppUtils;
import app.device.Flags;
import app.core.res.DimensionResources;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringResources;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.userdata.PlaceFavorites;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("ConstantConditions")
public class PlacePointAdapter extends ArrayAdapter<PlacePoint>
{
    private static final String LOG_TAG = "g";
    /**
     * Whether rows are bound in editing mode; toggled only by startEditing and stopEditing.
     */
    boolean editing = false;
    private ArrayList<PlacePointListener> listeners = new ArrayList<PlacePointListener>();
    /**
     * Points whose nickname was typed since editing began. stopEditing clears this set, so read it
     * before ending edit mode.
     */
    private HashSet<PlacePoint> modifiedPoints = new HashSet<PlacePoint>();
    /**
     * Whether rows that are not in editing mode and not the home point show a drag handle.
     */
    private boolean showHandles;
    /**
     * Set by movePoint and cleared by saveOrder, so the order is written only after a move.
     */
    private boolean orderChanged;

    public PlacePointAdapter(Activity context, ArrayList<PlacePoint> items)
    {
        super(context, LayoutResources.placepoint_row_layout, items);
    }

    /**
     * A non-empty indicator means the row shows indicator text, so the overlay icon is cleared.
     * Otherwise the point's own icon overlays the colored circle.
     */
    private static void bindMarker(Context context, StopRowViews holder, PlacePoint placePoint)
    {
        holder.placePointIcon.setCircleColor(placePoint.getDisplayColor(context));
        if (!TextUtils.isEmpty(placePoint.getIndicator()))
        {
            holder.placePointIcon.setOverlayDrawable(null);
        }
        else
        {
            Drawable drawable = placePoint.getIcon(context);
            holder.placePointIcon.setOverlayDrawable(drawable);
        }
    }

    /**
     * Returns the live set, not a copy, so changes made through it affect the adapter.
     */
    public Set<PlacePoint> getModifiedPoints()
    {
        return modifiedPoints;
    }

    public ArrayList<PlacePointListener> getListeners()
    {
        return listeners;
    }

    /**
     * Collects items in their current display order and hands them to PlaceFavorites. With no
     * items nothing is saved, but the flag is still cleared.
     */
    public void saveOrder()
    {
        if (orderChanged)
        {
            int count = getCount();
            if (count != 0)
            {
                List<PlacePoint> items = new ArrayList<PlacePoint>(count);
                for (int index = 0; index < count; index++)
                {
                    items.add(getItem(index));
                }

                PlaceFavorites.saveFavouriteOrder(getContext(), items);
            }
            orderChanged = false;
        }
    }

    /**
     * Ignores repeat calls so the list is not rebound needlessly.
     */
    public void startEditing()
    {
        if (editing)
        {
            return;
        }

        editing = true;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        StopRowViews holder = null;
        // Click listeners and the text watcher are attached only when a row is inflated; they find
        // their point through the position tags refreshed below on every bind.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutResources.placepoint_row_layout, parent, false);
            holder = new StopRowViews(convertView);
            holder.routesButton.setOnClickListener(new ItemClickListener(this));
            holder.deleteButton.setOnClickListener(new PrimaryCodeClickListener(this));
            holder.stopNameEdit.addTextChangedListener(new NicknameTextWatcher(holder.stopNameEdit));
            convertView.setTag(holder);
        }
        else
        {
            holder = (StopRowViews) convertView.getTag();
        }

        // The row height from the dimension resource is reapplied on each bind.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getContext().getResources().getDimensionPixelSize(DimensionResources.stopListRowHeight));
        convertView.setLayoutParams(layoutParams);

        // Even positions use the alternate background, so rows 0, 2 and 4 contrast with rows 1, 3
        // and 5.
        if (position % 2 == 0)
        {
            convertView.setBackgroundResource(IdResources.placepoint_row_layout_background_alt);
        }
        else
        {
            convertView.setBackgroundResource(IdResources.placepoint_row_layout_background);
        }

        // Tags must be updated on every bind, since a recycled row may now show a different
        // position.
        holder.routesButton.setTag(position);
        holder.stopNameEdit.setTag(position);
        holder.deleteButton.setTag(position);

        PlacePoint placePoint = getItem(position);
        // Home points skip the mode and handle logic of bindPoint.
        if (placePoint.isHome())
        {
            bindHomePoint(getContext(), holder, placePoint);
        }
        else
        {
            bindPoint(holder, placePoint);
        }

        return convertView;
    }

    /**
     * Home rows hide the edit field and edit buttons and show the home label whatever the editing
     * mode. An unset home shows a disabled prompt and hides the handles and the routes button. A
     * set home shows its drag handle, plus a locality line when one exists.
     */
    public static void bindHomePoint(Context context, StopRowViews holder, PlacePoint placePoint)
    {
        bindMarker(context, holder, placePoint);

        holder.indicatorLabel.setVisibility(View.INVISIBLE);
        holder.routesLabel.setVisibility(View.GONE);
        holder.editButtons.setVisibility(View.GONE);
        holder.stopNameEdit.setVisibility(View.GONE);
        holder.textLabels.setVisibility(View.VISIBLE);
        holder.nameLabel.setText(context.getString(StringResources.home));
        if (placePoint.isHomeUnset())
        {
            holder.towardsLabel.setVisibility(View.VISIBLE);
            holder.towardsLabel.setText(context.getString(StringResources.tap_to_set_home_location));
            holder.towardsLabel.setEnabled(false);
            holder.dragHandle.setVisibility(View.GONE);
            holder.disabledDragHandle.setVisibility(View.GONE);
            holder.routesButton.setVisibility(View.GONE);
        }
        else
        {
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.disabledDragHandle.setVisibility(View.GONE);
            if (TextUtils.isEmpty(placePoint.localityName))
            {
                holder.towardsLabel.setVisibility(View.GONE);
            }
            else
            {
                holder.towardsLabel.setVisibility(View.VISIBLE);
                holder.towardsLabel.setText(placePoint.localityName);
            }
            holder.routesButton.setVisibility(View.VISIBLE);
            holder.routesButton.setEnabled(true);
        }
    }

    /**
     * A listener that isn't registered is ignored.
     */
    public void removeListener(PlacePointListener placePointListener)
    {
        if (listeners.contains(placePointListener))
        {
            listeners.remove(placePointListener);
        }
    }

    /**
     * User-defined favourites show their locality name in the routes line, and other points show
     * their route names. The edit field's hint is the original name and its text is the nickname,
     * so an empty field shows the name as a hint.
     */
    private void bindRow(StopRowViews holder, PlacePoint placePoint)
    {
        holder.markerColumn.setVisibility(View.VISIBLE);
        holder.indicatorLabel.setText(placePoint.getIndicator());
        holder.nameLabel.setTypeface(null, Typeface.BOLD);
        holder.distanceLabel.setVisibility(View.GONE);
        holder.nameLabel.setText(placePoint.getNicknameOrName());

        String directionName = placePoint.getDirectionName();
        if (TextUtils.isEmpty(directionName))
        {
            holder.towardsLabel.setVisibility(View.GONE);
        }
        else
        {
            holder.towardsLabel.setVisibility(View.VISIBLE);
            holder.towardsLabel.setText(directionName);
        }
        String routeText = null;
        if (placePoint.isUserDefinedFavorite)
        {
            routeText = placePoint.localityName;
        }
        else
        {
            routeText = placePoint.getRouteNamesString();
        }

        if (!TextUtils.isEmpty(routeText))
        {
            holder.routesLabel.setVisibility(View.VISIBLE);
            holder.routesLabel.setText(routeText);
        }
        else
        {
            holder.routesLabel.setVisibility(View.GONE);
        }

        holder.stopNameEdit.setHint(placePoint.getName());
        holder.stopNameEdit.setText(placePoint.getNickname());
    }

    /**
     * Duplicates are not added, so each listener gets each event once.
     */
    public void addListener(PlacePointListener placePointListener)
    {
        if (!listeners.contains(placePointListener))
        {
            listeners.add(placePointListener);
        }
    }

    /**
     * Drops the record of modified points along with edit mode; nickname values already written
     * into the points stay.
     */
    public void stopEditing()
    {
        if (!editing)
        {
            return;
        }
        editing = false;
        modifiedPoints.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the adapter empty.
     */
    public void replacePoints(List<PlacePoint> points)
    {
        this.clear();
        if (points != null && points.size() > 0)
        {
            this.addAll(points);
        }
    }

    /**
     * Rebinds only when the value changes.
     */
    public void setShowHandles(boolean showHandles)
    {
        if (showHandles == this.showHandles)
        {
            return;
        }
        this.showHandles = showHandles;
        notifyDataSetChanged();
    }

    /**
     * The point is removed before it is inserted, so 'to' is an index in the shortened list:
     * moving 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A]. Removal is by object, so it
     * takes the first equal item.
     */
    public void movePoint(int from, int to)
    {
        PlacePoint point = this.getItem(from);
        remove(point);
        insert(point, to);
        orderChanged = true;
    }

    /**
     * setRowMode sets the mode-dependent visibility, and bindRow then fills the labels.
     */
    private void bindPoint(StopRowViews holder, PlacePoint placePoint)
    {
        bindMarker(getContext(), holder, placePoint);
        setRowMode(holder, editing);
        bindRow(holder, placePoint);
    }

    /**
     * Edit mode hides the labels, the handles and the routes button and makes the nickname field
     * focusable. Display mode reverses this and shows the drag handle only when showHandles is
     * set.
     */
    private void setRowMode(StopRowViews holder, boolean editingMode)
    {
        if (editingMode)
        {
            holder.editButtons.setVisibility(View.VISIBLE);
            holder.routesButton.setVisibility(View.GONE);
            holder.stopNameEdit.setFocusableInTouchMode(true);
            holder.stopNameEdit.setFocusable(true);
            holder.stopNameEdit.setVisibility(View.VISIBLE);
            holder.textLabels.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
            holder.disabledDragHandle.setVisibility(View.GONE);
        }
        else
        {
            holder.editButtons.setVisibility(View.GONE);
            holder.routesButton.setVisibility(View.VISIBLE);
            holder.stopNameEdit.setFocusableInTouchMode(false);
            holder.stopNameEdit.setFocusable(false);
            holder.stopNameEdit.setVisibility(View.GONE);
            holder.textLabels.setVisibility(View.VISIBLE);
            if (showHandles)
            {
                holder.dragHandle.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.dragHandle.setVisibility(View.GONE);
            }
            holder.disabledDragHandle.setVisibility(View.GONE);
        }
    }

    void dispatchQuery(String query)
    {
        for (PlacePointListener listener : getListeners())
        {
            listener.onQueryChanged(query);
        }
    }

    /**
     * A null point is dropped without notifying anyone.
     */
    void dispatchPointSelected(PlacePoint placePoint)
    {
        if (placePoint != null)
        {
            for (PlacePointListener listener : getListeners())
            {
                listener.onPointSelected(placePoint);
            }
        }
    }

    /**
     * Writes typed nicknames back into the point at the edit field's tagged position.
     */
    private class NicknameTextWatcher implements TextWatcher
    {
        private EditText editText;

        public NicknameTextWatcher(EditText editText)
        {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // bindRow's setText also fires this watcher. Because focus is required, text set while
            // the field lacks focus is not recorded as a modification.
            if (editText.hasFocus())
            {
                try
                {
                    Integer position = AppUtils.cast(editText.getTag(), Integer.class);
                    if (position != null)
                    {
                        PlacePoint placePoint = getItem(position);
                        placePoint.nickname = s.toString();
                        modifiedPoints.add(placePoint);
                    }
                }
                catch (Exception e)
                {
                    // Reached when, for example, a stale tag points past the current item count
                    // and getItem throws. The error is dropped and is logged only when
                    // Flags.enabled is set.
                    if (Flags.enabled)
                    {
                        Log.w(LOG_TAG, "Error after text changed for stop name");
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }
}
