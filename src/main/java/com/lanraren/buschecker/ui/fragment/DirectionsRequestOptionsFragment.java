/*
 * Shows the journey planner's current request options in an animated expandable list and remembers
 * which groups were open. When the view is created, the adapter is built over the options object
 * held by the app-wide data source, and the group positions saved in private preferences are
 * expanded again. On pause, that same options object is written through RequestOptionsStore and
 * the open positions are saved, so both are restored on the next visit.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutResources;
import app.res.ViewIds;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequestOptions;
import com.lanraren.buschecker.ui.adapter.DirectionsOptionsAdapter;
import com.lanraren.buschecker.userdata.RequestOptionsStore;
import com.lanraren.ui.SimpleFragment;
import com.idunnololz.widgets.AnimatedExpandableListView;

import java.util.HashSet;
import java.util.Set;

public class DirectionsRequestOptionsFragment extends SimpleFragment {

  
  /**
   * Package-visible so ExpandableGroupClickListener can toggle groups on it.
   */
  AnimatedExpandableListView listView;
  private DirectionsOptionsAdapter adapter;
  
  public DirectionsRequestOptionsFragment() {
  }
  
  /**
   * Returns the positions of the open groups as decimal strings; for example, groups 0 and 2 open
   * out of 3 give {"0","2"}. Needs adapter and listView to have been set by onCreateView.
   */
  private Set<String> collectExpandedGroups() {
    HashSet<String> expandedGroups = new HashSet<String>();
    int groupCount = adapter.getGroupCount();
    
    for (int x = 0; x < groupCount; x++) {
      if (listView.isGroupExpanded(x))
        expandedGroups.add(String.valueOf(x));
    }
    
    return expandedGroups;
  }
  
  private DirectionsRequestOptions getOptions() {
    return MyApplication.AppConfig.getDataSource().getJourneyPlanner().getRequest().options; 
  }

  /**
   * Expands again only the saved positions that are below the adapter's group count. With 3
   * groups, a saved {"0","5"} opens group 0 and skips 5. A saved {"5"}, or no saved set at all,
   * leaves nothing open, so group 0 is opened by default.
   */
  private void restoreExpandedGroups() {
    SharedPreferences sharedPrefs = getActivity().getSharedPreferences("directions_request_options", Context.MODE_PRIVATE);
    Set<String> groupIds = sharedPrefs.getStringSet("expanded_groups", null);
    
    boolean expanded = false;
    
    if (null != groupIds) {
      for (String groupId : groupIds) {
        Integer groupPosition = Integer.valueOf(groupId);
        if (null != groupPosition) {
          if (groupPosition < adapter.getGroupCount()) {
            expanded = true;
            listView.expandGroup(groupPosition);
          }
        }
      }
    }
       
    if (!expanded && (adapter.getGroupCount() > 0)) { //if none of the groups are expanded then by default expand the first
      boolean expanded0 = listView.isGroupExpanded(0); 
      if (!expanded0) {
        listView.expandGroup(0);
      }
    }
  }
  
  private void saveExpandedGroups() {
    SharedPreferences sharedPrefs = getActivity().getSharedPreferences("directions_request_options", Context.MODE_PRIVATE);
    
    SharedPreferences.Editor editor = sharedPrefs.edit();
    
    Set<String> expandedGroupSet = collectExpandedGroups();
    editor.putStringSet("expanded_groups", expandedGroupSet);
   
    // commit writes synchronously, so the set is stored before onPause continues.
    editor.commit();  
  }

  @Override
  public void onPause() {
    // Persists the shared options object that the adapter was given.
    DirectionsRequestOptions options = getOptions();
    RequestOptionsStore.saveRequestOptions(getActivity(), options);
    
    saveExpandedGroups();
    
    super.onPause();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(LayoutResources.directions_request_options_fragment, container, false);
    
    listView = (AnimatedExpandableListView)view.findViewById(ViewIds.list);

    listView.setOnGroupClickListener(new ExpandableGroupClickListener(this));

    // Must come before restoreExpandedGroups, which reads the adapter's group count.
    adapter = new DirectionsOptionsAdapter(getActivity(), getOptions());
    listView.setAdapter(adapter);
    
    restoreExpandedGroups();
    
    return view;
  }

  
  
}
