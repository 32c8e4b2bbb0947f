/*
 * Shows the result of a journey plan as a list of journeys. A header above the list holds the
 * departure time, origin and destination, and a footer below it holds the new and return journey
 * buttons, warnings, source and attributions. Both the request and the response come from the
 * JourneyPlanner of the application-wide data source. onCreateView reads that planner for the
 * adapter's journey list, and onResume reads it again to fill the header and footer text.
 */
package com.lanraren.buschecker.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.res.LayoutResources;
import app.res.ViewIds;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.helpers.SpanTagHandler;
import com.lanraren.buschecker.stopboard.JourneyPlanner;
import com.lanraren.buschecker.stopboard.StopController;
import com.lanraren.buschecker.ui.adapter.JourneyAdapter;
import com.lanraren.ui.SimpleFragment;

import java.util.List;

public class DirectionsResponseFragment extends SimpleFragment {

    private TextView departureTime;
    private TextView fromText;
    private TextView toText;
    private ListView journeyList;
    private JourneyAdapter journeyAdapter;
    private TextView warningsText;
    private TextView sourceText;
    private ViewGroup sourceLayout;
    private TextView attributionsText;

    /**
     * Passed as the tag handler when the warnings and attributions HTML are parsed; the image
     * getter argument to Html.fromHtml is null.
     */
    private SpanTagHandler imageGetter = new SpanTagHandler();

    static final String TAG = "t";

    public DirectionsResponseFragment() {

    }

    /**
     * Switches the data source to its near-location source before clearing the plan, so the next
     * plan starts from a cleared planner on that source.
     */
    public static void resetState() {

        DirectionsResponseFragment.getDataSource().useNearLocationSource();

        DirectionsResponseFragment.getDirectionsState().clearPlan();
    }

    /**
     * Looked up afresh on each call from MyApplication.AppConfig, so the fragment caches no plan
     * state of its own.
     */
    static JourneyPlanner getDirectionsState()
    {
        return DirectionsResponseFragment.getDataSource().getJourneyPlanner();
    }

    static StopController getDataSource()
    {
        return MyApplication.AppConfig.getDataSource();
    }

    /**
     * Called once, when the view is created, so the adapter is built with the journeys list of the
     * response current at that moment.
     */
    private List<Journey> getJourneys() {
        return DirectionsResponseFragment.getDirectionsState().getResponse().journeys;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);

        View layout = inflater.inflate(LayoutResources.directions_response_browser_fragment, container, false);

        journeyList = layout.findViewById(ViewIds.journeyListView);

        // The list is passed as parent only for layout parameters; attachToRoot is false because
        // addHeaderView does the attaching.
        View headerView = inflater.inflate(LayoutResources.directions_response_list_header, journeyList,false);

        departureTime = headerView.findViewById(ViewIds.departureTimeTextView);
        fromText = headerView.findViewById(ViewIds.fromTextView);
        toText = headerView.findViewById(ViewIds.toTextView);

        View footerView = inflater.inflate(LayoutResources.directions_response_list_footer, journeyList,false);

        Button newButton = footerView.findViewById(ViewIds.newJourneyButton);
        newButton.setOnClickListener(new NewJourneyClickListener(this));

        Button returnButton = footerView.findViewById(ViewIds.returnJourneyButton);
        returnButton.setOnClickListener(new ReturnJourneyClickListener(this));

        warningsText = footerView.findViewById(ViewIds.warningsTextView);
        sourceText = footerView.findViewById(ViewIds.sourceTextView);
        attributionsText = footerView.findViewById(ViewIds.attributionsTextView);
        sourceLayout = footerView.findViewById(ViewIds.sourceLayout);

        // Header and footer are added before setAdapter, which older platform versions require for
        // ListView.
        journeyAdapter = new JourneyAdapter(getActivity(), getJourneys());

        journeyList.addHeaderView(headerView);
        journeyList.addFooterView(footerView);
        // With a header added, item click positions count the header as position 0.
        journeyList.setOnItemClickListener(new JourneyItemClickListener(this));

        journeyList.setAdapter(journeyAdapter);

        // Inflate the layout for this fragment
        return layout;
    }

    @Override
    public void onResume() {

        super.onResume();

        DirectionsRequest lastRequest = getDirectionsState().getRequest();

        // The display string is derived from the request together with the activity context.
        DirectionsRequest.JourneyDisplayTime displayTime = lastRequest.getDisplayJourneyTime(getActivity());

        departureTime.setText(displayTime.displayStr);

        fromText.setText(lastRequest.origin.name);
        toText.setText(lastRequest.destination.name);

        DirectionsResponse response = getDirectionsState().getResponse();

        // A null or empty warnings string hides the view; otherwise the HTML is rendered with the
        // shared tag handler.
        if (TextUtils.isEmpty(response.warningsHTML)) {
            warningsText.setVisibility(View.GONE);
        } else {
            warningsText.setText(Html.fromHtml(response.warningsHTML, null,
                    imageGetter));
        }

        // An empty source name hides the whole source layout, not just its text view.
        if (TextUtils.isEmpty(response.sourceName)) {
            sourceLayout.setVisibility(View.GONE);
        } else {
          sourceText.setText(response.sourceName);
        }

        // Attributions follow the same rule as warnings: hidden when empty, rendered from HTML
        // otherwise.
        if (TextUtils.isEmpty(response.attributionsHTML)) {
            attributionsText.setVisibility(View.GONE);
        } else {
            attributionsText.setText(Html.fromHtml(response.attributionsHTML, null,
                    imageGetter));
        }
    }
}
