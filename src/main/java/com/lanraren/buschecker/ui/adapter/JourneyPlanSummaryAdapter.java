/*
 * Feeds a list view with two sections of journey summaries: favourites first, then recents, with a
 * header row between them only when both are non-empty. setJourneys supplies both lists, and
 * getCount, getItemViewType and getItem all derive row positions from the favourite count, so they
 * must agree on that layout. Rows are recycled through holder objects, and each bind attaches
 * fresh star and delete click listeners that call back into the adapter. The adapter then passes
 * the event to its registered JourneyPlanSummaryListeners. startEditing and stopEditing switch
 * favourite rows between drag-handle and delete-button display.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.MessageSeverityResources;
import app.res.StringResources;
import app.res.ViewIds;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

import java.util.ArrayList;
import java.util.List;

public class JourneyPlanSummaryAdapter extends BaseAdapter
{
    /**
     * View type values must stay within 0 to getViewTypeCount() - 1, because the list view uses
     * them to index its recycled views.
     */
    public static int HEADER_VIEW_TYPE = 0;
    public static int ITEM_VIEW_TYPE = 1;
    private List<JourneyPlanSummary> favorites;
    private List<JourneyPlanSummary> recents;
    private Context context;
    /**
     * addListener keeps this list free of duplicates, and the notify methods call the listeners in
     * registration order.
     */
    private ArrayList<JourneyPlanSummaryListener> listeners = new ArrayList<JourneyPlanSummaryListener>();
    private LayoutInflater inflater;
    /**
     * True while favourite rows show delete buttons instead of drag handles; read in
     * bindJourneyRow.
     */
    private boolean editing;
    private Drawable starOutline;
    private Drawable starFilled;

    public JourneyPlanSummaryAdapter(Context context)
    {
        this.context = context;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = this.context.getResources();
        // mutate() gives each drawable its own state, so the tint applied here doesn't reach other
        // uses of the same star resources.
        starFilled = resources.getDrawable(IdResources.ic_star_white_36dp).mutate();
        starFilled.setColorFilter(resources.getColor(MessageSeverityResources.theme_primary_color),
            PorterDuff.Mode.SRC_IN);

        starOutline = resources.getDrawable(IdResources.ic_star_outline_white_36dp).mutate();
        starOutline.setColorFilter(resources.getColor(MessageSeverityResources.theme_primary_color),
            PorterDuff.Mode.SRC_IN);
    }

    /**
     * Either list may be null and then counts as empty in every count and lookup.
     */
    public void setJourneys(List<JourneyPlanSummary> favorites, List<JourneyPlanSummary> recents)
    {
        this.favorites = favorites;
        this.recents = recents;

        // If both lists are null, force the list to be ignored
        if (this.favorites == null && this.recents == null)
        {
            notifyDataSetInvalidated();
        }
        else
        {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets isFavourite on the stored summary itself, so binding and the click listeners see it as
     * a recent journey. The position is an index into the recents list, not a list-view position.
     */
    public JourneyPlanSummary getRecentJourney(int position)
    {
        JourneyPlanSummary journey = recents.get(position);
        journey.isFavourite = false;
        return journey;
    }

    /**
     * Uses the favourites title whenever any favourite exists, otherwise the recents title, and
     * gives an empty string when both lists are empty or null.
     */
    public String getHeaderTitle()
    {
        return getFavoriteCount() > 0 ? getContext().getString(StringResources.favorite_journeys) : getRecentCount() > 0 ? getContext()
            .getString(StringResources.recent_journeys) : "";
    }

    /**
     * A null list counts as zero, so callers need no null check of their own.
     */
    public int getFavoriteCount()
    {
        int count = 0;
        if (favorites != null)
        {
            count += favorites.size();
        }
        return count;
    }

    public int getRecentCount()
    {
        int count = 0;
        if (recents != null)
        {
            count += recents.size();
        }
        return count;
    }

    /**
     * Notifies only when the mode actually changes, avoiding a needless rebind.
     */
    public void startEditing()
    {
        if (!editing)
        {
            editing = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Example: 3 favourites and 2 recents give 3 + 1 header + 2 = 6 rows. With no favourites or no
     * recents there is no header, so the count is just the sum.
     */
    @Override
    public int getCount()
    {
        int favoriteCount = getFavoriteCount();
        int recentCount = getRecentCount();

        int totalCount = favoriteCount;
        // One extra row for the recent-journeys section header
        if (totalCount > 0 && recentCount > 0)
        {
            totalCount++;
        }
        totalCount += recentCount;
        return totalCount;
    }

    /**
     * With 3 favourites, positions 0 to 2 are favourites, 3 is the header, and position 5 maps to
     * recent index 5 - (3 + 1) = 1. With no favourites, positions index the recents directly.
     */
    @Override
    public Object getItem(int position)
    {
        Object item = null;
        int favoriteCount = getFavoriteCount();
        if (HEADER_VIEW_TYPE == getItemViewType(position))
        {
            item = getContext().getString(StringResources.recent_journeys);
        }
        else
        {
            // Fix indexing based on favorite count
            if (favoriteCount == 0)
            {
                item = getRecentJourney(position);
            }
            else if (position < favoriteCount)
            {
                item = getFavoriteJourney(position);
            }
            else
            {
                item = getRecentJourney(position - (favoriteCount + 1));
            }
        }
        return item;
    }

    /**
     * The header sits at position favoriteCount, right after the last favourite. Position 0 is
     * never a header, and with no favourites no position is one.
     */
    @Override
    public int getItemViewType(int position)
    {
        int viewType = ITEM_VIEW_TYPE;
        if (position > 0)
        {
            int favoriteCount = getFavoriteCount();
            if (favoriteCount > 0)
            {
                if (position == favoriteCount)
                {
                    viewType = HEADER_VIEW_TYPE;
                }
            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if (HEADER_VIEW_TYPE == getItemViewType(position))
        {
            view = getHeaderView(position, convertView, parent);
        }
        else
        {
            view = getJourneyView(position, convertView, parent);
        }
        return view;
    }

    /**
     * Header rows can't be clicked or selected.
     */
    @Override
    public boolean isEnabled(int pos)
    {
        return HEADER_VIEW_TYPE != getItemViewType(pos);
    }

    public Context getContext()
    {
        return context;
    }

    /**
     * Header views are only built for the header view type, so a recycled convertView here carries
     * a SectionHeaderHolder tag.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        SectionHeaderHolder holder = null;
        if (view == null)
        {
            view = inflater.inflate(LayoutResources.directions_favorites_section_header, parent, false);
            holder = new SectionHeaderHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (SectionHeaderHolder) view.getTag();
        }

        String title = (String) getItem(position);
        holder.title.setText(title);
        return view;
    }

    public JourneyPlanSummary getFavoriteJourney(int position)
    {
        JourneyPlanSummary journey = favorites.get(position);
        journey.isFavourite = true;
        return journey;
    }

    /**
     * Star and delete listeners are replaced on every bind because the view is recycled. Listeners
     * attached only at inflation would keep the summary of the first row the view showed.
     */
    private View getJourneyView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        JourneyRowHolder holder = null;
        if (view == null)
        {
            view = inflater.inflate(LayoutResources.journey_plan_summary_list_item, parent, false);
            holder = new JourneyRowHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (JourneyRowHolder) view.getTag();
        }

        // getItem also sets isFavourite on the summary, which bindJourneyRow reads for the star
        // and handles.
        JourneyPlanSummary summary = (JourneyPlanSummary) getItem(position);
        holder.starView.setOnClickListener(new JourneyStarClickListener(this, view, summary));
        holder.deleteView.setOnClickListener(new JourneyDeleteClickListener(this, summary));

        bindJourneyRow(holder, summary);
        return view;
    }

    /**
     * Removing a listener that isn't registered does nothing.
     */
    public void removeListener(JourneyPlanSummaryListener listener)
    {
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }

    /**
     * Null or empty names become empty text. Favourites show the delete button while editing and
     * an active drag handle otherwise, and recents show the disabled handle. The star is filled
     * for favourites and outlined for recents.
     */
    private void bindJourneyRow(JourneyRowHolder holder, JourneyPlanSummary journey)
    {
        String fromText = "";
        String toText = "";
        if (journey != null)
        {
            PlacePoint origin = journey.origin;
            if (origin != null)
            {
                fromText = origin.getNicknameOrName();
                if (TextUtils.isEmpty(fromText))
                {
                    fromText = "";
                }
            }

            PlacePoint destination = journey.destination;
            if (destination != null)
            {
                toText = destination.getNicknameOrName();
                if (TextUtils.isEmpty(toText))
                {
                    toText = "";
                }
            }
        }

        holder.fromText.setText(fromText);
        holder.toText.setText(toText);

        if (editing && journey.isFavourite)
        {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.handleView.setVisibility(View.GONE);
        }
        else
        {
            holder.deleteView.setVisibility(View.GONE);
            if (journey.isFavourite)
            {
                holder.handleView.setVisibility(View.VISIBLE);
                holder.disabledHandleView.setVisibility(View.GONE);
            }
            else
            {
                holder.disabledHandleView.setVisibility(View.VISIBLE);
                holder.handleView.setVisibility(View.GONE);
            }
        }
        holder.starView.setImageDrawable(journey.isFavourite ? starFilled : starOutline);
    }

    /**
     * The loop walks the listener list directly, so a listener must not add or remove listeners
     * from inside its callback.
     */
    protected void notifyStarClicked(View view, JourneyPlanSummary journey)
    {
        for (JourneyPlanSummaryListener listener : listeners)
        {
            listener.onStarClicked(this, view, journey);
        }
    }

    protected void notifyDeleteClicked(JourneyPlanSummary summary)
    {
        for (JourneyPlanSummaryListener listener : listeners)
        {
            listener.onDeleteClicked(this, summary);
        }
    }

    /**
     * A listener already registered is not added again, so it is called once per event.
     */
    public void addListener(JourneyPlanSummaryListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /**
     * Mirror of startEditing: no rebind when editing is already off.
     */
    public void stopEditing()
    {
        if (editing)
        {
            editing = false;
            notifyDataSetChanged();
        }
    }

    /**
     * IDs are list positions, so they shift whenever the lists change and don't identify a
     * journey.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Two types: the section header and the journey row.
     */
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    public static class SectionHeaderHolder
    {
        public final TextView title;

        public SectionHeaderHolder(View view)
        {
            title = (TextView) view.findViewById(ViewIds.textView);
        }
    }

    /**
     * Caches a journey row's child views, looked up once at inflation and reused whenever the list
     * recycles the row.
     */
    public static class JourneyRowHolder
    {
        public final TextView fromText;
        public final TextView toText;
        public final ImageView starView;
        public final ImageView handleView;
        public final ImageView deleteView;
        public final ImageView disabledHandleView;

        public JourneyRowHolder(View view)
        {
            fromText = (TextView) view.findViewById(ViewIds.fromTextView);
            toText = (TextView) view.findViewById(ViewIds.toTextView);
            starView = (ImageView) view.findViewById(ViewIds.starImageView);
            handleView = (ImageView) view.findViewById(ViewIds.dslv_handle);
            deleteView = (ImageView) view.findViewById(ViewIds.planSummaryDelete);
            disabledHandleView = (ImageView) view.findViewById(ViewIds.disabledDslvHandle);
        }
    }
}
