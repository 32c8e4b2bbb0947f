/*
 * Lists favourite and recent journey plans from JourneyPlanRegistry in a drag-sortable list, with
 * a header title and an empty-state view. Starring moves a plan between the history and favourites
 * registries, and dragging reorders favourites. Delete and clear go through confirmation dialogs
 * whose listeners call back into this fragment. Tapping a plan copies its origin and destination
 * into the app's shared directions request and finishes the activity with RESULT_OK. Listeners are
 * attached in onResume and detached in onPause.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;
import com.lanraren.buschecker.ui.adapter.JourneyPlanSummaryAdapter;
import com.lanraren.buschecker.ui.adapter.JourneyPlanSummaryListener;
import com.lanraren.buschecker.userdata.JourneyPlanRegistry;
import com.lanraren.ui.SimpleFragment;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

public class FavouritesFragment extends SimpleFragment implements JourneyPlanSummaryListener, AdapterView.OnItemClickListener, DragSortListView.DropListener {
    private DragSortListView listView;
    private View emptyView;
    private JourneyPlanSummaryAdapter adapter;
    /**
     * Mirrors whether the adapter is editing; onPrepareOptionsMenu reads it to choose between
     * showing Edit or showing Done with Clear.
     */
    private boolean editMode;
    private View headerView;
    private TextView headerText;

    /**
     * Show the warning message before clearing the favourites
     * */
    private void showClearConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so only Yes or No closes it. No has no listener and just dismisses,
        // leaving the favourites as they are.
        builder
                .setMessage(StringResources.fave_plans_ask_clear)
                .setCancelable(false)
                .setPositiveButton(StringResources.yes, new ClearFavouritesListener(this))
                .setNegativeButton(StringResources.no, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    final void clearAll() {
        JourneyPlanRegistry.getFavouriteJourneyPlans().clear();
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.directions_favorites_fragment, container, false);
        setHasOptionsMenu(true);

        listView = (DragSortListView) view.findViewById(ViewIds.favoritesListView);
        // Inflated against the list for its layout params but left unattached. addHeaderView
        // attaches it, before setAdapter, as older ListView versions require.
        headerView = inflater.inflate(LayoutResources.directions_favorites_section_header, listView, false);
        headerText = (TextView) headerView.findViewById(ViewIds.textView);
        listView.addHeaderView(headerView);

        adapter = new JourneyPlanSummaryAdapter(getActivity());
        listView.setAdapter(adapter);
        emptyView = view.findViewById(ViewIds.emptyListsAdvice);
        return view;
    }

    @Override
    public void onStarClicked(JourneyPlanSummaryAdapter adapter, View view, JourneyPlanSummary summary) {
        // A non-favourite leaves history and joins favourites; a favourite goes back to history.
        if (!summary.isFavourite) {
            JourneyPlanRegistry.getJourneyPlanHistory().removeJourneyPlan(summary);
            JourneyPlanRegistry.getFavouriteJourneyPlans().addJourneyPlan(summary);
        } else {
            JourneyPlanRegistry.getFavouriteJourneyPlans().removeJourneyPlan(summary);
            JourneyPlanRegistry.getJourneyPlanHistory().addJourneyPlan(summary);
        }
        updateViews();
    }

    private void exitEditMode() {
        this.adapter.stopEditing();
        editMode = false;
        getActivity().invalidateOptionsMenu();
    }

    private static DirectionsRequest getCurrentRequest() {
        return MyApplication.appConfig.getDataSource().getJourneyPlanner().getRequest();
    }

    private void enterEditMode() {
        this.adapter.startEditing();
        editMode = true;
        getActivity().invalidateOptionsMenu();
    }

    private void toggleEditMode() {
        if (editMode) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter and list calling back into the fragment while it is paused; onResume
        // attaches them again and reloads from the registries.
        adapter.removeListener(this);
        listView.setOnItemClickListener(null);
        listView.setDropListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.addListener(this);
        listView.setOnItemClickListener(this);
        listView.setDropListener(this);
        updateViews();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem editMenuItem = menu.findItem(ViewIds.mnuFaves_Edit);
        MenuItem doneMenuItem = menu.findItem(ViewIds.mnuFaves_Done);
        MenuItem clearMenuItem = menu.findItem(ViewIds.mnuFaves_Clear);

        // No favourites hides all three items. Otherwise Edit shows outside edit mode, and Done
        // and Clear show inside it. For example, with 2 favourites and editMode true, Done and
        // Clear show and Edit is hidden.
        if (adapter.getFavoriteCount() == 0) {
            editMenuItem.setVisible(false);
            doneMenuItem.setVisible(false);
            clearMenuItem.setVisible(false);
        } else {
            editMenuItem.setVisible(!editMode);
            doneMenuItem.setVisible(editMode);
            clearMenuItem.setVisible(editMode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // index counts the list header. The list's wrapping adapter returns a null item for that
        // header because it was added without data, and the null check skips it.
        JourneyPlanSummary summary = (JourneyPlanSummary) adapterView.getAdapter().getItem(index);
        if (summary != null) {
            final DirectionsRequest currentRequest = getCurrentRequest();
            currentRequest.origin = summary.origin;
            currentRequest.destination = summary.destination;
            // No result data is sent; the caller gets the chosen origin and destination through
            // the shared request set above.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Retrieve the favourites and history from the registry and pass them to the adapter.
     */
    protected void refreshList() {
        List<JourneyPlanSummary> favorites = JourneyPlanRegistry.getFavouriteJourneyPlans().getJourneyPlans();
        List<JourneyPlanSummary> history = JourneyPlanRegistry.getJourneyPlanHistory().getJourneyPlans();
        this.adapter.setJourneys(favorites, history);
        // No favourites forces edit mode off, which also invalidates the menu. Otherwise the menu
        // is invalidated so item visibility follows the new favourite count.
        if (favorites.size() == 0) {
            exitEditMode();
        } else {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Runs on resume and after star, delete and clear. The header and empty view read the adapter
     * after refreshList has reloaded it.
     */
    protected void updateViews() {
        refreshList();
        String title = adapter.getHeaderTitle();
        if (TextUtils.isEmpty(title)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            headerText.setText(title);
        }
        // The empty view shows only when the adapter has no rows; its count excludes the list
        // header.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == ViewIds.mnuFaves_Edit) {
            toggleEditMode();

        } else if (i == ViewIds.mnuFaves_Done) {
            // Edit and Done both toggle. Only one of them is visible at a time, so each moves the
            // mode in one direction.
            toggleEditMode();

        } else if (i == ViewIds.mnuFaves_Clear) {
            showClearConfirm();

        } else if (i == android.R.id.home) {
            getActivity().onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDeleteClicked(JourneyPlanSummaryAdapter adapter, JourneyPlanSummary summary) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setMessage(StringResources.fave_plans_ask_delete_single)
                .setCancelable(false)
                .setPositiveButton(StringResources.yes, new DeleteFavouriteListener(this, summary))
                .setNegativeButton(StringResources.no, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void drop(int fromPosition, int toPosition) {
        // Moves the plan inside the favourites registry, then rebuilds the adapter from the
        // registries so the list follows the stored order.
        JourneyPlanRegistry.getFavouriteJourneyPlans().moveJourneyPlan(fromPosition, toPosition);
        refreshList();
    }
}
