/*
 * Looks up stored place points through the content resolver: one method reads the first row for a
 * code into a PlacePoint via PlacePointMapper, the other checks for a transit_stop row with a
 * given primary code. Both give null or false for a null context, an empty code or a null cursor.
 */
package com.lanraren.buschecker.content;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;

public class PlacePointQueries {
	
	public static PlacePoint findPlacePoint(Context context, String codeUnderRequest) {
		PlacePoint r = null;
		if(context != null && !TextUtils.isEmpty(codeUnderRequest)) {
			Uri uri = TransitContract.ResourceStatus.buildFullUri(codeUnderRequest);
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			if(cursor != null){
				// Only the first row is read, and the mapper builds its own column indexes because
				// none are passed in.
				if(cursor.moveToFirst()){
					r = PlacePointMapper.readPlacePoint(cursor, null);
				}
				cursor.close();
			}
		}
		return r;
	}
	
	public static boolean stopExists(Context context, String primaryCode) {
		boolean exists = false;
		if(context != null && !TextUtils.isEmpty(primaryCode)) {
			Cursor cursor = context.getContentResolver().query(
					TransitContract.Stop.CONTENT_URI, 
					new String[]{ "transit_stop._id" }, 
					"transit_stop.primaryCode = " + DatabaseUtils.sqlEscapeString(primaryCode), null, null);
			if (cursor != null) {
				// Any count other than one gives false; the unique primaryCode column keeps
				// matches to zero or one.
				exists = (1 == cursor.getCount());
				cursor.close();
			}
		}
		return exists;	
	}
	
}
