/*
 * Maps a ResourceStatus to its primary_code and status_text columns, leaving timestamp to the
 * table default, and tests whether a time lies within the last minute.
 */
package com.lanraren.buschecker.content.mapping;

import android.content.ContentValues;
import android.util.Log;

import com.lanraren.buschecker.datamodel.v2.ResourceStatus;

import java.util.Date;

public class ResourceStatusMapper {
	private final static String TAG = "c";

	public static ContentValues toContentValues(ResourceStatus source) {
		ContentValues cv = new ContentValues();
		if(source != null) {
			cv.put("primary_code", source.primaryCode);
			cv.put("status_text", source.statusText);
		}
		return cv;
	}
	
	public static boolean isRecent(Date date) {
		boolean recent = false;
		if (null != date) {
			// The cutoff is now minus 60,000 ms, so a date exactly 60 s old is not recent, and a
			// null date never is.
			long validAtThisTime = (new Date().getTime() - 60000L);
			Log.i(TAG, "Comparing with time: " + validAtThisTime);
			recent = date.getTime() > validAtThisTime;
		}
		return recent;
	}
	
}
