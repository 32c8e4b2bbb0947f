/*
 * Shows a stop board as a list of departure rows, with optional group buttons, a header row and a
 * messages button, and returns the route token of a tapped row to the calling activity. Each
 * onResume looks the board up by the stop_board_id argument, and setStopBoard rebuilds the
 * buttons, header, adapter and messages button from it. The selected group IDs in filterGroupIds
 * come from the data source on first creation or from the saved bundle. The group buttons edit
 * them, the adapter filter receives them as a comma-joined string, and onStop saves them back. The
 * list scroll position is captured before each rebuild and in saved state, then restored by
 * tracking ID or by index.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.device.AppUtils;
import app.device.Flags;
import app.core.res.DimensionResources;
import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.adverts.AnalyticsTracker;
import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardGroup;
import com.lanraren.buschecker.datamodel.v2.StopBoardMessage;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;
import com.lanraren.buschecker.datamodel.v2.internal.StopBoardRowLayout;
import com.lanraren.buschecker.helpers.AppFonts;
import com.lanraren.buschecker.helpers.MarkerIconFactory;
import com.lanraren.buschecker.ui.adapter.StopBoardAdapter;
import com.lanraren.ui.SimpleFragment;
import com.software.shell.fab.ActionButton;

import java.util.Collections;
import java.util.HashSet;

/**
 * Listens both to check changes on the group buttons and to taps on list rows.
 */
public class StopBoardFragment extends SimpleFragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private StopBoardAdapter adapter;
    private ViewGroup groupButtonsScrollView;
    private LinearLayout groupButtonsLayout;
    private LayoutInflater layoutInflater;
    private ListView listView;
    private TextView noDataView;
    /**
     * Hidden text view, set to the medium typeface, whose paint is used only to measure text
     * widths for the row layout.
     */
    private TextView measureTextView;
    private ActionButton messagesButton;

    private static final String TAG = "StopBoardFragment";
    /**
     * Copied from the current board's enableGroupFiltering. True makes the group buttons
     * multi-select checkboxes; false makes them single-choice radio buttons.
     */
    private boolean groupFiltering;
    /**
     * Selected group IDs. This one set drives the button check states, the adapter filter string,
     * the no-data message and persistence. buildGroupButtons replaces it with a new set.
     */
    private HashSet<String> filterGroupIds = new HashSet<>();
    private View headerRow;
    private StopBoardAdapter.RowViewHolder headerRowBinder;
    /**
     * Position waiting to be restored on the next setStopBoard. It comes from saved state or is
     * captured just before the adapter is replaced, and it is cleared after restoring.
     */
    private StopBoardListViewPosition listPosition;
    /**
     * Package-visible ID read from the stop_board_id argument. It is also the key under which the
     * selected group IDs are saved in the data source.
     */
    String stopBoardId;


    /**
     * Parcelable snapshot of the list scroll state. It holds the adapter index of the first
     * visible row, that row's top offset in pixels relative to the list padding, and the row's
     * tracking ID, which is used to find the same row after the data changes.
     */
    static class StopBoardListViewPosition implements Parcelable {
        public final static Creator<StopBoardListViewPosition> CREATOR = new StopBoardListViewPositionCreator();
        public final int index;
        public final int top;
        public final String trackingId;

        public StopBoardListViewPosition(int index, int top, String trackingId) {
            this.index = index;
            this.top = top;
            this.trackingId = trackingId;
        }

        @Override
        public String toString() {
            return "StopBoardListViewPosition(index="+index+", top="+top+", trackingID="+ trackingId +")";
        }
        /**
         * Writes the three fields inside a single Bundle under the keys index, top and trackingID,
         * so reading back must unwrap the same Bundle layout.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putInt("top", top);
            bundle.putString("trackingID", trackingId);
            parcel.writeBundle(bundle);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Returns the pixel width of the tight bounds of s drawn with the hidden text view's paint, or
     * 0 before that view is bound.
     */
    private int measureTextWidth(String s) {
        if (measureTextView != null) {
            Rect rect = new Rect();
            TextPaint textPaint = measureTextView.getPaint();
            textPaint.getTextBounds(s, 0, s.length(), rect);
            return rect.width();
        } else {
            return 0;
        }
    }

    /**
     * Joins the labels of selected groups in board order, separated by commas. It shows at most
     * three labels and appends "..." once a fourth selected group is met. Example: with selected
     * groups A, B, C and D the result is "A, B, C...".
     */
    private String buildGroupSummary(StopBoard stopBoard) {
        StringBuilder result = new StringBuilder();
        int count = 0;
        for (StopBoardGroup stopBoardGroup : stopBoard.groups) {
            if (filterGroupIds.contains(stopBoardGroup.groupID)) {
                if (count == 0) {
                    result.append(stopBoardGroup.label);
                } else if (count >= 3) {
                    result.append("...");
                    break;
                } else {
                    result.append(", ");
                    result.append(stopBoardGroup.label);
                }
                count += 1;
            }
        }
        return result.toString();
    }

    /**
     * Hides the button when there is no board or the board has no messages. Otherwise it colours
     * the button by the highest-severity message and draws an icon showing the message count. If
     * no such message is returned, the button keeps its previous state.
     */
    private void updateMessagesButton(@Nullable StopBoard stopBoard) {
        if (stopBoard == null || !stopBoard.hasMessages()) {
            messagesButton.hide();
        } else {
            StopBoardMessage highestSeverity = stopBoard.highestSeverityMessage();
            if (highestSeverity != null) {
                messagesButton.setButtonColor(highestSeverity.getSeverityColorNormal(getActivity()));
                messagesButton.setButtonColorPressed(highestSeverity.getSeverityColorPressed(getActivity()));
                Bitmap icon = MarkerIconFactory.createMarkerIcon(getActivity(),
                        getResources().getDimension(DimensionResources.stopboard_messages_notification_icon_size),
                        String.valueOf(stopBoard.messages.size()),
                        highestSeverity.getSeverityColorNormal(getActivity()));
                messagesButton.setImageBitmap(icon);
                messagesButton.show();
            }
        }
    }
    /**
     * Filters the adapter again when group filtering is on, or when invalidatedTheSet is true. In
     * single-choice mode the unchecked radio button passes false, so the filter runs only for the
     * newly checked button.
     */
    private void refreshFilter(boolean invalidatedTheSet) {
        if (adapter != null && (groupFiltering || invalidatedTheSet))
            adapter.getFilter().filter(getFilterGroupIdsString());
    }

    /**
     * Joins the selected IDs in the HashSet's iteration order, which is unordered. An empty set
     * gives an empty string.
     */
    private String getFilterGroupIdsString() {
        return TextUtils.join(",", filterGroupIds);
    }

    /**
     * Removes listeners, the empty view, the adapter and child views before dropping the
     * references, so the views stop pointing back to this fragment.
     */
    @Override
    public void onDestroy() {
        if (groupButtonsLayout != null) {
            groupButtonsLayout.removeAllViews();
            groupButtonsLayout = null;
        }
        if (messagesButton != null) {
            messagesButton.setOnClickListener(null);
            messagesButton = null;
        }
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.setEmptyView(null);
            listView.setAdapter(null);
            listView = null;
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks the board up in the data source again on every call. Returns null when no ID was
     * given.
     */
    @Nullable
    private StopBoard getCurrentStopBoard() {
        if (!TextUtils.isEmpty(stopBoardId)) {
            return MyApplication.AppConfig.getDataSource().findStopBoard(stopBoardId);
        } else {
            return null;
        }
    }

    /**
     * Reloads on every resume, so the list is rebuilt from the data source's board each time the
     * screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadStopBoard();
    }

    /**
     * Saves the selection on every stop, so it outlasts the saved-state bundle and is reloaded on
     * the next fresh creation.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveFilterGroupIds();
    }

    /**
     * Replaces the selection with the IDs saved for this board. A null result leaves the selection
     * empty.
     */
    private void loadFilterGroupIds() {
        filterGroupIds.clear();
        String[] groupIds = MyApplication.AppConfig.getDataSource().getSavedStopValues(stopBoardId);
        if (groupIds != null)
            Collections.addAll(filterGroupIds, groupIds);
    }

    /**
     * Stores the current selection for this board, including an empty array when nothing is
     * selected.
     */
    private void saveFilterGroupIds() {
        String[] array = new String[filterGroupIds.size()];
        array = filterGroupIds.toArray(array);
        MyApplication.AppConfig.getDataSource().saveStopValues(stopBoardId, array);
    }

    /**
     * Picks the empty-list message. There are four cases: the generic text when there is no board;
     * the board's own label when it has no rows and supplies a label; a no-matching-vehicles text
     * naming the selected groups when any are selected; otherwise the generic text.
     */
    private void updateNoDataText() {
        StopBoard stopBoard = getCurrentStopBoard();
        String message;
        if (stopBoard == null) {
            message = getActivity().getString(StringResources.nothing_expected);
        } else if (!stopBoard.hasRows() && !TextUtils.isEmpty(stopBoard.noDataLabel)) {
            message = stopBoard.noDataLabel;
        } else if (filterGroupIds.size() > 0) {
            message = getActivity().getString(StringResources.no_matching_vehicles_for, buildGroupSummary(stopBoard));
        } else {
            message = getActivity().getString(StringResources.nothing_expected);
        }
        noDataView.setText(message);
    }

    /**
     * Saves the selection only when it is not empty, and the scroll position only when the list
     * has rows. onCreateView reads both back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (filterGroupIds.size() > 0) {
            String[] array = new String[filterGroupIds.size()];
            array = filterGroupIds.toArray(array);
            savedInstanceState.putStringArray("FilterOnGroupIDs", array);
        }
        StopBoardListViewPosition listViewPosition = captureListPosition(listView);
        if (listViewPosition != null) {
            savedInstanceState.putParcelable("list_position", listViewPosition);
        }
    }

    /**
     * The button's tag holds the group ID set in createGroupButton. The set is updated first,
     * because both the filter and the no-data text are built from it.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String groupId = (String) compoundButton.getTag();
        setGroupSelected(groupId, isChecked);
        refreshFilter(isChecked);
        updateNoDataText();
        if (groupFiltering)
            AnalyticsTracker.ensureFilterRoutes();
    }

    /**
     * Returns the tapped row's route token to the calling activity with RESULT_OK and finishes
     * that activity. Nothing happens when the cast yields null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StopBoardRow row = AppUtils.cast(parent.getAdapter().getItem(position), StopBoardRow.class);
        if (row != null) {
            Intent intent = new Intent();
            intent.putExtra("RouteToken", row.serverRouteToken);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Binds the views and reads the board ID but does not load the board; onResume does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.layoutInflater = inflater;
        View view = inflater.inflate(LayoutResources.stop_board_fragment, container, false);
        groupButtonsScrollView = (ViewGroup) view.findViewById(ViewIds.groupButtonsScrollView);
        groupButtonsLayout = (LinearLayout) view.findViewById(ViewIds.groupButtonsLinearLayout);
        headerRow = view.findViewById(ViewIds.headerRow);
        headerRowBinder = new StopBoardAdapter.RowViewHolder(headerRow);

        measureTextView = (TextView) view.findViewById(ViewIds.hiddenTextView);
        measureTextView.setTypeface(AppFonts.getMediumTypeface());
        noDataView = (TextView) view.findViewById(ViewIds.noDataTextView);
        listView = (ListView) view.findViewById(ViewIds.listView);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(noDataView);
        messagesButton = (ActionButton) view.findViewById(ViewIds.messagesActionButton);
        messagesButton.setOnClickListener(new StopBoardMessagesClickListener(this));

        Bundle args = this.getArguments();
        if (args != null) {
            this.stopBoardId = args.getString("stop_board_id", null);
        }
        // On first creation the selection comes from the data source. After recreation it comes
        // from the bundle instead, together with any saved scroll position.
        if (savedInstanceState == null) {
            loadFilterGroupIds();
        } else {
            String[] array = savedInstanceState.getStringArray("FilterOnGroupIDs");
            if (array != null)
                Collections.addAll(filterGroupIds, array);
            listPosition = savedInstanceState.getParcelable("list_position");
        }

        return view;
    }

    public void reloadStopBoard() {
        StopBoard stopBoard = getCurrentStopBoard();
        setStopBoard(stopBoard);
    }

    /**
     * Recreates one button per group, in board order. In single-choice mode with nothing selected,
     * the first group is preselected. This needs at least one group, which setStopBoard ensures by
     * checking hasGroups first.
     */
    private void buildGroupButtons(StopBoard stopBoard) {
        groupButtonsLayout.removeAllViews();
        // only apply first group filter when we are a radio button not checkbox.
        if (!groupFiltering && filterGroupIds.size() == 0) {
            filterGroupIds.add(stopBoard.groups.get(0).groupID);
        }
        // A single group's button is forced to checked, made unclickable and given no listener, so
        // its selection cannot change.
        boolean hasOnlyOneGroup = 1 == stopBoard.groups.size();
        HashSet<String> appliedGroups = new HashSet<>();
        for (StopBoardGroup stopBoardGroup : stopBoard.groups) {
            CompoundButton groupButton = createGroupButton(groupButtonsLayout, stopBoardGroup);
            if (filterGroupIds.contains(stopBoardGroup.groupID)) {
                // Checked before the listener is attached below, so restoring the state does not
                // trigger onCheckedChanged.
                groupButton.setChecked(true);
                appliedGroups.add(stopBoardGroup.groupID);
            }
            if (hasOnlyOneGroup) {
                groupButton.setChecked(true);
                groupButton.setClickable(false);
                continue;
            }
            groupButton.setOnCheckedChangeListener(this);
        }
        // get rid of any no longer used group names that might have come from a restored filter from the bundle.
        filterGroupIds = appliedGroups;
    }

    /**
     * Checked buttons draw their text in the group's complement colour and unchecked buttons in
     * its main colour. This matches the filled background, which is drawn only when the button is
     * checked.
     */
    private ColorStateList groupTextColors(StopBoardGroup stopBoardGroup) {
        return new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_checked },
                new int[] { -android.R.attr.state_checked }
        }, new int[] {
                stopBoardGroup.useColorCompliment,
                stopBoardGroup.useColor,
        });
    }

    /*
     * Return an object you can use to reconstruct the position of the ListView after an activity refresh.
     */
    private StopBoardListViewPosition captureListPosition(ListView listView) {
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int index = listView.getFirstVisiblePosition();
                // first index might be past the end of the list, so clamp it.
                index = index >= adapter.getCount() ? adapter.getCount() - 1 : index;
                View firstChild = listView.getChildAt(0);
                // Offset of the first visible child from the list's top padding, or 0 if no child
                // is laid out yet.
                int top = firstChild != null ? firstChild.getTop() - listView.getPaddingTop() : 0;
                // Every adapter item is read as a StopBoardRow.
                StopBoardRow stopBoardRow = (StopBoardRow)adapter.getItem(index);
                StopBoardListViewPosition listViewPosition = new StopBoardListViewPosition(index, top, stopBoardRow.trackingID);
                if (Flags.enabled) {
                    Log.d(TAG, "getCurrentPosition recorded: "+listViewPosition);
                }
                return listViewPosition;
            }
        }
        return null;
    }

    /*
     * Restores ListView position after an Activity refresh.
     */
    private void restoreListPosition(ListView listView, StopBoardListViewPosition position) {
        if (listView == null || position == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int count = adapter.getCount();
        if (count <= 0)
            return;
        if (Flags.enabled) {
            Log.d(TAG, "restoreListViewPosition passed: "+position);
        }
        // Falls back to the saved index clamped to the last row; for example, index 12 with 10
        // rows becomes 9. A matching tracking ID found below overrides this index.
        int index = position.index >= count ? count - 1 : position.index;
        if (!TextUtils.isEmpty(position.trackingId)) {
            for(int foundIndex=0; foundIndex < count; foundIndex++) {
                StopBoardRow stopBoardRow = (StopBoardRow)adapter.getItem(foundIndex);
                if (position.trackingId.equals(stopBoardRow.trackingID)) {
                    if (Flags.enabled) {
                        Log.d(TAG, "trackingID:"+position.trackingId+" found at index: "+foundIndex);
                    }
                    index = foundIndex;
                    break;
                }
            }
        }
        if (Flags.enabled) {
            Log.d(TAG, "calling listView.setSelectionFromTop("+ index + ", "+position+")");
        }
        // Applies the saved pixel offset again even when the row was found at a different index.
        listView.setSelectionFromTop(index, position.top);
    }

    /**
     * Creates the row layout only when none exists yet, passing the measured width of "X".
     */
    private StopBoardRowLayout ensureRowLayout(StopBoard stopBoard, @Nullable StopBoardRowLayout rowLayout) {
        if (rowLayout == null) {
            return new StopBoardRowLayout(stopBoard, measureTextWidth("X"));
        } else {
            return rowLayout;
        }
    }

    /**
     * Rebuilds the screen from a board. With null, it hides the header and messages button and
     * clears the list. Otherwise the filter mode is set before the buttons are built, and the
     * scroll position is captured from the old adapter before the new one replaces it.
     */
    public void setStopBoard(StopBoard stopBoard) {
        if (stopBoard == null) {
            headerRow.setVisibility(View.GONE);
            updateMessagesButton(null);
            listView.setAdapter(null);
        } else {
            this.groupFiltering = stopBoard.enableGroupFiltering;
            if (!stopBoard.hasGroups()) {
                groupButtonsScrollView.setVisibility(View.GONE);
            } else {
                groupButtonsScrollView.setVisibility(View.VISIBLE);
                buildGroupButtons(stopBoard);
            }
            // Shared by the header and the adapter so both lay out columns from one layout object,
            // which is built only if one of them needs it.
            StopBoardRowLayout rowLayout = null;
            if (stopBoard.isHeaderRowEmpty()) {
                headerRow.setVisibility(View.GONE);
            } else {
                rowLayout = ensureRowLayout(stopBoard, rowLayout);
                headerRowBinder.bindLayout(getActivity(), rowLayout);
                headerRowBinder.bindRow(getActivity(),
                        AppUtils.nullToEmpty(stopBoard.idHeader),
                        AppUtils.nullToEmpty(stopBoard.mainHeader),
                        AppUtils.nullToEmpty(stopBoard.secondaryHeader),
                        AppUtils.nullToEmpty(stopBoard.platformHeader),
                        AppUtils.nullToEmpty(stopBoard.timeHeader),
                        null, false, null);
            }
            // Keeps a position restored from saved state instead of replacing it with one taken
            // from the current list.
            if (listPosition == null) {
                listPosition = captureListPosition(listView);
            }
            // With no rows the adapter is cleared, and the list shows its empty view, noDataView.
            if (!stopBoard.hasRows()) {
                adapter = null;
            } else {
                rowLayout = ensureRowLayout(stopBoard, rowLayout);
                adapter = new StopBoardAdapter(getActivity(),
                    stopBoard.rows,
                    stopBoard.hasRowsWithRTI(),
                        rowLayout,
                        getFilterGroupIdsString());
            }
            updateMessagesButton(stopBoard);
            updateNoDataText();
            listView.setAdapter(adapter);
            // Must follow setAdapter, because restoring reads the rows of the new adapter.
            restoreListPosition(listView, listPosition);
            // Cleared so the next rebuild captures a new position.
            listPosition = null;
        }
    }

    /**
     * Inflates a checkbox or radio layout according to groupFiltering and tags it with the group
     * ID that onCheckedChanged reads back. It dims groups that have no members and adds the button
     * to the layout with margins taken from resources.
     */
    protected CompoundButton createGroupButton(LinearLayout groupButtonLayout, StopBoardGroup stopBoardGroup) {
        Resources r = getActivity().getResources();
        CompoundButton result;
        if (this.groupFiltering) {
            result = (CompoundButton)layoutInflater.inflate(LayoutResources.stopboard_group_button_check, null);
        } else {
            result = (CompoundButton)layoutInflater.inflate(LayoutResources.stopboard_group_button_radio, null);
        }
        result.setText(stopBoardGroup.label);
        result.setTag(stopBoardGroup.groupID);
        result.setTypeface(AppFonts.getMediumTypeface());
        result.setTextColor(groupTextColors(stopBoardGroup));
        if (!stopBoardGroup.hasMembers) {
            result.setAlpha(0.35f);
        }
        Drawable backgroundDrawable = createGroupBackground(stopBoardGroup);
        result.setBackgroundDrawable(backgroundDrawable);
        RadioGroup.LayoutParams rgllp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        rgllp.setMargins(
                (int)r.getDimension(DimensionResources.stopboard_group_button_layout_margin_left),
                (int)r.getDimension(DimensionResources.stopboard_group_button_layout_margin_top),
                (int)r.getDimension(DimensionResources.stopboard_group_button_layout_margin_right),
                (int)r.getDimension(DimensionResources.stopboard_group_button_layout_margin_bottom));
        groupButtonLayout.addView(result, rgllp);

        return result;
    }

    /**
     * Builds a background that fills a rounded rectangle in the group colour when checked and is
     * transparent otherwise. All eight radii, the x and y values for each corner, use the same
     * dimension.
     */
    private Drawable createGroupBackground(StopBoardGroup stopBoardGroup) {
        float[] outterRadius = new float[8];
        outterRadius[0] = getResources().getDimension(DimensionResources.stopboard_group_button_corner_radius);
        for(int i=1; i<8; i++) {
            outterRadius[i] = outterRadius[0];
        }
        RoundRectShape rr = new RoundRectShape(outterRadius, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(stopBoardGroup.useColor);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_checked }, drawable);
        background.addState(new int[0], new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        return background;
    }
    /**
     * In multi-select mode, adds or removes the ID. In single-choice mode, a check replaces the
     * whole selection and an uncheck is ignored, because the radio button being checked supplies
     * the new ID.
     */
    private void setGroupSelected(String groupId, boolean isChecked) {
        if (groupFiltering) {
            if (isChecked) {
                filterGroupIds.add(groupId);
            } else {
                filterGroupIds.remove(groupId);
            }
        } else if (isChecked) {
            // single choice mode
            filterGroupIds.clear();
            filterGroupIds.add(groupId);
        }
    }
}
