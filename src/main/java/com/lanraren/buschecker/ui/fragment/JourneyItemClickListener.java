/*
 * Opens the transit map for a tapped journey row. The journey is stored in the shared directions
 * state and the data source is switched to the journey source type before TransitMapActivity
 * starts with an UpdateJourney extra.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.stopboard.SourceType;
import com.lanraren.buschecker.ui.activity.TransitMapActivity;

class JourneyItemClickListener implements AdapterView.OnItemClickListener{
  final DirectionsResponseFragment fragment;
  
  JourneyItemClickListener(DirectionsResponseFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    // Header rows come first in the position count and hold no Journey, so taps on them are
    // ignored.
    if (pos < ((ListView)parent).getHeaderViewsCount())
      return;
    
    Journey item = (Journey)parent.getAdapter().getItem(pos);
    DirectionsResponseFragment.getDirectionsState().setJourney(item);
    
    DirectionsResponseFragment.getDataSource().setSource(SourceType.JourneySource);    
    
    Intent intent = new Intent(fragment.getActivity(), TransitMapActivity.class);
    
    // CLEAR_TOP finishes any activities above an existing map activity instead of stacking a new
    // one on top.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("UpdateJourney", true);
    fragment.startActivity(intent);
  }
}
