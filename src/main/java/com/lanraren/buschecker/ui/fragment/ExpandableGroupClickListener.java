/*
 * Toggles an options group with an animation when its header is tapped, using the fragment's list
 * view.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

class ExpandableGroupClickListener implements ExpandableListView.OnGroupClickListener {
  final DirectionsRequestOptionsFragment fragment;

  ExpandableGroupClickListener(DirectionsRequestOptionsFragment f){
    fragment = f;
  }

  @Override
  public boolean onGroupClick(ExpandableListView parent, final View v, int groupPosition, final long id) {
    if (fragment.listView.isGroupExpanded(groupPosition)) {
      fragment.listView.collapseGroupWithAnimation(groupPosition);
    } else {
      fragment.listView.expandGroupWithAnimation(groupPosition);
    }
    // Returning true consumes the click, so the list does not also run its own unanimated expand
    // or collapse.
    return true;
  }
}
