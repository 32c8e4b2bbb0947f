/*
 * Lists past search queries and runs a query again when its row is tapped. onCreateView reads the
 * shared SearchHistory. With no queries it reveals the empty-history view; otherwise it binds the
 * queries through RecentSearchAdapter. In both cases it asks the host activity for a map snapshot
 * for the search background. A tapped row's text goes back to the activity's searchFor. The host
 * must be a TransitMapActivity, because both paths cast to it.
 */
package com.lanraren.buschecker.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.res.LayoutResources;
import app.res.ViewIds;

import com.lanraren.buschecker.ui.activity.TransitMapActivity;
import com.lanraren.buschecker.ui.adapter.RecentSearchAdapter;
import com.lanraren.buschecker.userdata.SearchHistory;

public class SearchHistoryFragment extends ListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(LayoutResources.fragment_search_history, container, false);
        if (SearchHistory.getInstance().getQueries().size() == 0) {
            View none = result.findViewById(ViewIds.no_search_history);
            if (none != null) {
                none.setVisibility(View.VISIBLE);
            }
        } else {
            setListAdapter(new RecentSearchAdapter(getActivity(), SearchHistory.getInstance().getQueries()));
        }
        showSearchBackground();
        return result;
    }

    private void showSearchBackground() {
        // show the search background if it is not already visible.
        ImageView searchBackground = (ImageView)((TransitMapActivity)getActivity()).findViewById(ViewIds.search_background);
        // No snapshot is requested when the background view is missing or already visible, so
        // creating the view again does not request another one.
        if (searchBackground != null && searchBackground.getVisibility() != View.VISIBLE) {
            ((TransitMapActivity) getActivity()).takeMapSnapshot(new SearchBackgroundCallback(this, searchBackground));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String text = (String)getListAdapter().getItem(position);
        ((TransitMapActivity)getActivity()).searchFor(text);
    }
}
