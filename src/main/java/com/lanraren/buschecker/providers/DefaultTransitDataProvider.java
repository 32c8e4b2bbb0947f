/*
 * Concrete TransitDataProvider that chooses a stop's display code and lists routes with
 * TransitRoutesListAdapter.
 */
package com.lanraren.buschecker.providers;

import android.content.Context;
import android.text.TextUtils;

import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;
import com.lanraren.buschecker.ui.adapter.TransitRoutesAdapter;
import com.lanraren.buschecker.ui.adapter.TransitRoutesListAdapter;

import java.util.ArrayList;

public class DefaultTransitDataProvider extends TransitDataProvider {
	public DefaultTransitDataProvider(Context context) {
		super(context);
	}

	/**
	 * Prefers smsCode, then additionalCode, else returns an empty string. TextUtils.isEmpty treats
	 * null and "" alike, so a stop with a null smsCode and additionalCode "123" shows "123".
	 */
	public String getDisplayCodeForBusStop(TransitStop stop) {
		if (!TextUtils.isEmpty(stop.smsCode)) {
			return stop.smsCode;
		}

		if (!TextUtils.isEmpty(stop.additionalCode)) {
			return stop.additionalCode;
		}

		return "";
	}

	public TransitRoutesAdapter getBusRoutesListAdapter(Context c, ArrayList<TransitStopRouteHint> routes) {
		return new TransitRoutesListAdapter(c, routes);
	}
}
