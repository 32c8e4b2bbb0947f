/*
 * Holds direct references to the child views of one stop list row, looked up once from the
 * inflated row so that binding code can reach them without searching the view tree again. All
 * fields are protected and final, so only the constructor sets them, and code in this package or
 * in subclasses reads them.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ViewIds;

import com.lanraren.widgets.PlacePointTypeIndicatorView;

public class StopRowViews
{
	protected final PlacePointTypeIndicatorView placePointIcon;

	protected final FrameLayout markerColumn;
	protected final TextView nameLabel;
	protected final TextView towardsLabel;
	protected final TextView routesLabel;
	protected final TextView indicatorLabel;
	protected final TextView distanceLabel;
	protected final ImageView routesButton;
	protected final ImageView deleteButton;
	protected final ImageView dragHandle;
	protected final ViewGroup editButtons;
	protected final ViewGroup textLabels;
	protected final EditText stopNameEdit;
	protected final ImageView disabledDragHandle;
	
	/**
	 * Each lookup is cast to its widget type; an ID that isn't in the layout leaves its field
	 * null, and a view of another type throws ClassCastException here.
	 */
	public StopRowViews(View view)
	{
		this.placePointIcon = (PlacePointTypeIndicatorView) view.findViewById(ViewIds.placePointIcon);
		this.markerColumn = (FrameLayout) view.findViewById(ViewIds.busstoprow_markercolumn);
		this.nameLabel = (TextView) view.findViewById(ViewIds.busstoprow_name);
		this.towardsLabel = (TextView) view.findViewById(ViewIds.busstoprow_towards);
		this.routesLabel = (TextView) view.findViewById(ViewIds.busstoprow_routes);
		this.indicatorLabel = (TextView) view.findViewById(ViewIds.busstoprow_indicator);
		this.distanceLabel = (TextView) view.findViewById(ViewIds.busstoprow_lblDistance);
		this.routesButton = (ImageView) view.findViewById(ViewIds.busstoprow_btnRoutes);
		this.deleteButton = (ImageView) view.findViewById(ViewIds.busstoprow_btnDelete);
		// The active and disabled drag handles are separate views with their own IDs.
		this.dragHandle = (ImageView) view.findViewById(ViewIds.dslv_handle);
		this.editButtons = (ViewGroup) view.findViewById(ViewIds.busstoprow_editButtons);
		this.textLabels = (ViewGroup) view.findViewById(ViewIds.busstoprow_textLabels);
		this.stopNameEdit = (EditText) view.findViewById(ViewIds.busstoprow_stopNameEditText);
		this.disabledDragHandle = (ImageView) view.findViewById(ViewIds.disabledDslvHandle);
	}
	
}
