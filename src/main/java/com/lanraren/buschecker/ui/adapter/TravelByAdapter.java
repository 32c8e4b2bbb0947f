/*
 * Draws cells for choosing which vehicle types a journey may use, reading a JourneyWalkOptions
 * view model. Each real vehicle type shows its label and a tinted icon at full opacity when the
 * model accepts it, or faded to 30% when it does not. The Unset entry acts as a toggle-all cell
 * with no icon. Its label offers to turn all off when every listed type is accepted, or all on
 * otherwise.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.journeyoptions.JourneyWalkOptions;

import app.res.LayoutResources;
import app.res.MessageSeverityResources;
import app.res.StringResources;
import app.res.ViewIds;

public class TravelByAdapter extends ArrayAdapter<VehicleTypes> {

    public static class ViewHolder {
        public final ImageView iconView;
        public final TextView labelView;

        public ViewHolder(View view) {
            iconView = (ImageView)view.findViewById(ViewIds.iconImageView);
            labelView = (TextView)view.findViewById(ViewIds.labelTextView);
        }
    }

    private final VehicleTypes[] vehicleTypes;
    protected final JourneyWalkOptions viewModel;

    public TravelByAdapter(Context context, JourneyWalkOptions viewModel, VehicleTypes[] list) {
        // The resource ids are -1 because getView inflates its own layout, so ArrayAdapter's
        // default view creation is not used.
        super(context, -1, -1, list);

        this.vehicleTypes = list;
        this.viewModel = viewModel;

        // A null model fails construction, since every getView call reads it.
        if( this.viewModel == null ) {
            throw new AssertionError("DirectionsRequestOptionsViewModel cannot be null");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(LayoutResources.directions_request_options_travelby_cell, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        VehicleTypes vt = getItem(position);
        if( VehicleTypes.Unset == vt ) {
            // Checks every type in the constructor's array against the model.
            boolean allOn = this.viewModel.acceptsAllVehicleTypes(vehicleTypes);

            viewHolder.iconView.setImageDrawable(null);
            // The label names the action, not the state: "all off" when everything is on.
            String title = allOn ? getContext().getString(StringResources.all_off) : getContext().getString(StringResources.all_on);
            viewHolder.labelView.setText(title);
        }
        else {
            boolean canUse = this.viewModel.acceptsVehicleType(vt);
            final float alpha = canUse ? 1.0f : 0.3f;

            // mutate gives this icon its own state, so the colour filter does not tint other uses
            // of the same drawable.
            Drawable icon = vt.getIcon(getContext(), false).mutate();
            icon.setColorFilter(getContext().getResources().getColor(MessageSeverityResources.theme_primary_color_compliment), PorterDuff.Mode.SRC_IN);
            viewHolder.iconView.setImageDrawable(icon);
            viewHolder.iconView.setAlpha(alpha);

            String label = vt.getLabel(this.getContext());
            viewHolder.labelView.setText(label);
            viewHolder.labelView.setAlpha(alpha);
        }

        return convertView;
    }
}
