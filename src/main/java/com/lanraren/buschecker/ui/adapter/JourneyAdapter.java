/*
 * Turns a list of Journey objects into rows showing the duration, departure and arrival times, and
 * a strip of per-leg icons. getView recycles rows through a ViewHolder and calls bindJourney,
 * which sets the text at once. The icon strip needs its measured width, so if it has not been
 * measured yet the work waits for the next pre-draw pass. fitLegViews builds and measures one view
 * per leg through createLegView. When their total width overflows the strip, it keeps the leading
 * legs that fit, then an ellipsis icon and the last leg, and addLegIcons places the chosen views
 * with a fixed gap.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.helpers.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import app.device.Flags;
import app.core.res.DimensionResources;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.ViewIds;

public class JourneyAdapter extends ArrayAdapter<Journey> {
    private static final String TAG = "d";

    /**
     * Caches the three row subviews so recycled rows skip the view lookups.
     */
    public static class ViewHolder {
        public final TextView durationView;
        public final TextView timesView;
        public final LinearLayout iconsLayout;

        public ViewHolder(View view) {
            this.iconsLayout = (LinearLayout)view.findViewById(ViewIds.iconsLinearLayout);
            this.durationView = (TextView)view.findViewById(ViewIds.durationTextView);
            this.timesView = (TextView)view.findViewById(ViewIds.timesTextView);
        }
    }

    public JourneyAdapter(Context context, List<Journey> list) {
        super(context, LayoutResources.directions_response_journey_list_item, list);
    }

    private void bindJourney(final ViewHolder viewHolder, final Journey journey) {
        String durationText = TimeUtils.formatDurationMinutes(getContext(), journey.duration);
        viewHolder.durationView.setText(durationText);

        // Times read "departure - arrival", or only the departure when the arrival is missing.
        if( journey.departureTime != null ) {
            StringBuilder sb = new StringBuilder();
            sb.append(TimeUtils.formatTime(journey.departureTime, getContext()));
            if( journey.arrivalTime != null ) {
                sb.append(" - ");
                sb.append(TimeUtils.formatTime(journey.arrivalTime, getContext()));
            }

            // Always non-empty here since the departure time was appended; with no departure time
            // the text is cleared below.
            String timesText = sb.length() > 0 ? sb.toString() : null;
            if( timesText != null ) {
                viewHolder.timesView.setText(timesText);
            }
        }
        else {
            // Cleared so a recycled row does not show another journey's times.
            viewHolder.timesView.setText(null);
        }

        // Fitting needs the strip's width, which is 0 before the first layout pass; in that case
        // the icons are added just before the next draw, when sizes are known.
        if( viewHolder.iconsLayout.getMeasuredWidth() > 0 ) {
            addLegIcons(viewHolder, journey);
        }
        else {
            final View rootView = viewHolder.iconsLayout.getRootView();

            ViewTreeObserver vto = rootView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so it runs once instead of rebuilding the
                    // icons on every frame; returning true lets that frame draw.
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    addLegIcons(viewHolder, journey);
                    return true;
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Inflate only for a new row; recycled rows already carry their ViewHolder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(LayoutResources.directions_response_journey_list_item, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Journey j = getItem(position);

        bindJourney(viewHolder, j);

        return convertView;
    }

    /**
     * Returns the leg views to show, in order. When they overflow measuredWidth, the result
     * becomes leading legs, the ellipsis and the last leg. A null journey gives an empty list.
     */
    private List<View> fitLegViews(ViewGroup root, int measuredWidth, int minSpacing, Journey journey) {
        ArrayList<View> legViews = new ArrayList<View>();

        if( journey != null ) {
            int spaceLeft = 0;

            // Totals leg widths plus one gap after each leg once the total is non-zero, so the sum
            // includes a trailing gap. For example, legs of 40, 40 and 40 px with a gap of 8 give
            // 48, 96, 144. Legs that yield no view are skipped.
            for( int i = 0; i < journey.legs.size(); i++) {
                View leg = createLegView(root, journey, i);
                if( leg == null ) {
                    if( Flags.enabled )
                        Log.e(TAG, "No valid view for leg");

                    continue;
                }

                spaceLeft += addMeasuredView(legViews, leg);
                if( spaceLeft != 0 )
                    spaceLeft += minSpacing;
            }

            // Rebuilds only on overflow: a total of 144 in a 120 px strip triggers it, while 144
            // in a 150 px strip keeps every leg.
            if( spaceLeft > measuredWidth ) {
                ArrayList<View> fittedViews = new ArrayList<View>(legViews.size());

                int ellipsSpace = addMeasuredView(fittedViews, createEllipsisView());
                ellipsSpace += minSpacing;

                // the last leg is always kept, the others are added from the left while they fit
                ellipsSpace += addMeasuredView(fittedViews, legViews.get(legViews.size() - 1));
                ellipsSpace += minSpacing;

                // Worked case: width 120, ellipsis 20, gap 8, four legs of 40 start at
                // 20+8+40+8=76. Leg 0 brings it to 116 < 120 and is kept. Leg 1 brings it to 164,
                // so the loop stops, leaving leg 0, the ellipsis and leg 3.
                for (int i = 0; i < legViews.size() - 1; i++) {
                    View leg = legViews.get(i);
                    ellipsSpace += leg.getMeasuredWidth();

                    if (i != 0)
                        ellipsSpace += minSpacing;

                    if (ellipsSpace < measuredWidth) {
                        // Inserting at i places the leg before the ellipsis. Legs are taken in
                        // order and the loop stops at the first that does not fit, so positions 0
                        // to i-1 already hold the earlier legs.
                        fittedViews.add(i, leg);
                    }
                    else {
                        if( Flags.enabled )
                            Log.d(TAG, "Bailing out, we have enough legs...");
                        break;
                    }
                }

                legViews = fittedViews;
            }
        }

        return legViews;
    }

    /**
     * Measures the view at its natural size, appends it and returns its measured width; a null
     * list or view adds nothing and returns 0.
     */
    private int addMeasuredView(ArrayList<View> legViews, View leg) {
        int spaceLeft = 0;

        if( legViews != null && leg != null ) {
            leg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            spaceLeft = leg.getMeasuredWidth();
            legViews.add(leg);
        }

        return spaceLeft;
    }

    private View createEllipsisView() {
        ImageView imageView = new ImageView(getContext());

        Resources res = getContext().getResources();
        Drawable dots = res.getDrawable(IdResources.icon_travelby_ellipsis_small);

        imageView.setImageDrawable(dots);
        return imageView;
    }

    /**
     * Hides short walks only in long journeys, meaning under 240 seconds and more than four legs.
     * A 180 s walk in a five-leg journey is hidden, while the same walk in a four-leg journey is
     * kept.
     */
    private boolean shouldHideLeg(JourneyLeg leg, Journey journey) {
        boolean shouldRemove = leg != null && journey != null && leg.duration < 4*60 && journey.legs.size() > 4;
        return shouldRemove;
    }

    /**
     * Returns null for a null leg, a leg without a vehicle type, a hidden walk or a vehicle with
     * no small icon; fitLegViews skips nulls. Walks show their minutes in an inflated layout,
     * while other types show a bare icon.
     */
    private View createLegView(ViewGroup root, Journey journey, int i) {
        JourneyLeg leg = journey.legs.get(i);
        if (leg == null )
            return null;

        VehicleTypes vehicleType = leg.vehicleType;
        if( vehicleType == null ) {
            // only expected when a vehicle type is not handled yet
            if( Flags.enabled )
                Log.e(TAG, "leg.vehicleType null - new VehicleType introduced?");

            return null;
        }

        if( VehicleTypes.Walk == vehicleType ) {

            boolean shouldRemove = shouldHideLeg(leg, journey);
            if( shouldRemove ) {
                if( Flags.enabled )
                    Log.w(TAG, "Hide walking leg with duration: " + leg.duration + "s");

                return null;
            }

            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View legView = inflater.inflate(LayoutResources.walking_leg_display, root, false);

            final double seconds = leg.duration;
            // Seconds round to whole minutes with a floor of one: 20 s rounds to 0 and shows 1,
            // while 90 s rounds to 2.
            long duration = Math.round(seconds / 60);
            if( 0L == duration )
                duration = 1L; // one minute

            TextView textView = (TextView) legView.findViewById(ViewIds.textView);

            textView.setText(String.valueOf(duration));
            return legView;
        }
        else {
            Drawable icon = vehicleType.getSmallIcon(getContext());
            if( icon != null ) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(icon);
                return imageView;
            }
            else
                return null;
        }
    }

    private void addLegIcons(ViewHolder viewHolder, Journey journey) {
        // Clears old icons first, since a recycled row still holds the previous journey's views.
        viewHolder.iconsLayout.removeAllViews();

        final int measuredWidth = viewHolder.iconsLayout.getMeasuredWidth();

        Resources resources = getContext().getResources();
        final int minSpacing = (int)resources.getDimension(DimensionResources.directions_response_min_icon_separation);

        List<View> legViews = fitLegViews(viewHolder.iconsLayout, measuredWidth, minSpacing, journey);

        boolean addedFirst = false;

        for (View leg : legViews) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only views after the first get a left margin, so gaps sit between icons and not
            // before the first one.
            if (!addedFirst) {

                addedFirst = true;
            } else {
                params.setMargins(minSpacing, 0, 0, 0);
            }

            viewHolder.iconsLayout.addView(leg, params);
        }
    }
}
