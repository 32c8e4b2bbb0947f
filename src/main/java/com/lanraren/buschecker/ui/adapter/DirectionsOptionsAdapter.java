/*
 * Builds the grouped options list for a directions request from three sections, each a header plus
 * one item. The travel-by section comes first, an options section holding transfers appears only
 * when transfers are available, and an advanced-options section comes last. All items share one
 * JourneyWalkOptions built from the request options. Each item also gets its section index, which
 * shifts when the transfers section is left out.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequestOptions;
import com.lanraren.buschecker.ui.adapter.expandable.GroupedListAdapter;
import com.lanraren.buschecker.ui.adapter.expandable.HeaderGroup;
import com.lanraren.buschecker.ui.adapter.requestoptions.AdvancedOptionsItem;
import com.lanraren.buschecker.ui.adapter.requestoptions.TransfersOptionItem;
import com.lanraren.buschecker.ui.adapter.requestoptions.TravelByOptionItem;
import com.lanraren.buschecker.journeyoptions.JourneyWalkOptions;

import app.res.StringResources;

public class DirectionsOptionsAdapter extends GroupedListAdapter {

    public DirectionsOptionsAdapter(Context context, DirectionsRequestOptions options) {
        super(context);

        JourneyWalkOptions vm = new JourneyWalkOptions(options);

        addGroup(new HeaderGroup(context.getString(StringResources.travel_by)), new TravelByOptionItem(vm, 0));

        // Decides whether the middle transfers section exists at all.
        boolean superflag = TransfersOptionItem.hasTransfers(getContext());
        // Index for the advanced section: 1 by default, moved to 2 when transfers take index 1, so
        // without transfers the sections are numbered 0 and 1.
        int optionalSectionNum = 1;
        if (superflag) {
            addGroup(new HeaderGroup(context.getString(StringResources.options)), new TransfersOptionItem(vm, optionalSectionNum));
            optionalSectionNum = 2;
        }

        addGroup(new HeaderGroup(context.getString(StringResources.advanced_options)), new AdvancedOptionsItem(vm, optionalSectionNum));
    }
}
