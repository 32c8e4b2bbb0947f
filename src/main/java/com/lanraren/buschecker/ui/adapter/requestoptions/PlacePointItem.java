/*
 * Fills a place suggestion row with a coloured type icon, the nickname or name, a subtitle, a
 * distance label and a touch background chosen by theme. Views are reused through a holder kept in
 * the view's tag. Every field is rewritten on each call, so a recycled row shows no leftover data.
 * The compact flag is only stored and exposed through isCompact; getView does not read it.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device.AppUtils;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.widgets.PlacePointTypeIndicatorView;

/**
 * A list view item to show a place point.
 */
public class PlacePointItem implements OptionItem {

    private final PlacePoint place;
    private final boolean darkTheme;
    /**
     * Read only by callers through isCompact; the two-argument constructor sets it to true.
     */
    private final boolean compact;

    public PlacePointItem(PlacePoint place, boolean darkTheme, boolean compact) {
        this.place = place;
        this.darkTheme = darkTheme;
        this.compact = compact;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view;
        PlacePointViewHolder viewHolder;

        // A fresh view gets a holder in its tag; a recycled one is expected to carry a
        // PlacePointViewHolder because only type 1 rows are passed back here.
        if (convertView == null) {
            view = inflater.inflate(LayoutResources.place_point_autocomplete_list_item, parent, false);
            viewHolder = new PlacePointViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (PlacePointViewHolder) view.getTag();
        }

        // Taken from the view, so colour, icon and string lookups use the inflated view's
        // resources.
        Context context = view.getContext();
        viewHolder.iconView.setCircleColor(place.getDisplayColor(context));
        viewHolder.iconView.setOverlayDrawable(place.getIcon(context));

        viewHolder.titleView.setText(AppUtils.nullToEmpty(this.place.getNicknameOrName()));

        String subtitle;

        // A home entry with no location set shows a prompt to set it instead of its own subtitle.
        if (place.isHomeUnset()) {
            subtitle = context.getString(StringResources.tap_to_set_home_location);
        } else {
            subtitle = place.getSubtitle();
        }

        // A null or empty subtitle hides the line. Otherwise the line is made visible again,
        // because a recycled row may have hidden it.
        if (TextUtils.isEmpty(subtitle))
            viewHolder.subtitleView.setVisibility(View.GONE);
        else {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(subtitle);
        }

        // A distance of exactly 0.0 counts as none and shows blank. Any other value uses Java's
        // default double text plus km, so 1.5 gives 1.5km and 2.0 gives 2.0km.
        if (0.0 == place.mDistance) {
            viewHolder.distanceView.setText("");
        } else {
            viewHolder.distanceView.setText(place.mDistance + "km");
        }

        // The touch selector follows the darkTheme flag and is reapplied on every call, so a
        // recycled row takes this item's theme.
        int resId =
                darkTheme ? IdResources.directions_response_journey_list_item_dark_touch_selector
                : IdResources.directions_response_journey_list_item_touch_selector;

        Drawable backgroundDrawable = view.getResources().getDrawable(resId);
        view.setBackgroundDrawable(backgroundDrawable);

        return view;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public PlacePoint getPlacePoint() {
        return this.place;
    }

    /**
     * The two-argument form sets compact to true.
     */
    public PlacePointItem(PlacePoint place, boolean darkTheme) {
        this(place, darkTheme, true);
    }

    @Override
    public int getViewType() {
        // Fixed type 1, distinct from HeaderItem's 0, so a header view is never passed here to
        // cast.
        return 1;
    }

    static class PlacePointViewHolder {
        final PlacePointTypeIndicatorView iconView;
        final TextView titleView;
        final TextView subtitleView;
        final TextView distanceView;

        /**
         * The four subviews are looked up once when the row is inflated, so refreshes avoid
         * repeated findViewById calls.
         */
        public PlacePointViewHolder(View view) {
            iconView = (PlacePointTypeIndicatorView) view.findViewById(ViewIds.placePointIcon);
            titleView = (TextView) view.findViewById(ViewIds.titleTextView);
            subtitleView = (TextView) view.findViewById(ViewIds.subtitleTextView);
            distanceView = (TextView) view.findViewById(ViewIds.distanceTextView);
        }
    }
}
