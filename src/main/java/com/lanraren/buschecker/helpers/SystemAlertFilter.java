/*
 * Returns only the alerts not yet shown, and records each returned alert's ID as shown in a
 * private preferences file in the same pass. Alerts with an empty ID or text are dropped without
 * being recorded. The result is null rather than empty when the source is null or no alert passes.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.SystemAlert;

import app.device.Flags;

import java.util.ArrayList;
import java.util.List;

public class SystemAlertFilter {

    private static final String TAG = "P";


    public static List<SystemAlert> filterUnseen(List<SystemAlert> sourceList){
        ArrayList<SystemAlert> seenFiltered= null;
        if (sourceList != null){
            for(SystemAlert alert : sourceList){
	            if (!TextUtils.isEmpty(alert.alertID) && !TextUtils.isEmpty(alert.alertText)){
		            // Checking also records the ID, so an alert is returned only on its first
		            // call, and a second alert with the same ID later in the same list is
		            // excluded.
		            if (markAlertShown(alert.alertID)){
		            	if (Flags.enabled) {
				            Log.i(TAG, "Excluding SystemAlert with ID:" + alert.alertID + " since already shown.");
			            }
		            }else{
			            if (seenFiltered == null){
				            //We defer until we know we're adding for first time so we don't use if not needed (filtering removed everything
				            //or no messages)
				            seenFiltered = new ArrayList<SystemAlert>(sourceList.size());
		                }
		                seenFiltered.add(alert);
		            }

	            }
            }
        }
        return seenFiltered;

    }

	/**
	 * apply writes to disk in the background but updates the in-memory preferences at once, so the
	 * next check in the same pass already sees the ID.
	 */
	private static boolean markAlertShown(String messageID){
		boolean hadShownAlready = false;
		SharedPreferences shownMessages = MyApplication.AppConfig.getSharedPreferences("FAServiceMessagesShown", Context.MODE_PRIVATE);
		hadShownAlready = shownMessages.getBoolean(messageID,false);
		if (!hadShownAlready){
			SharedPreferences.Editor editor = shownMessages.edit();
			editor.putBoolean(messageID,true);
			editor.apply();
		}
		return hadShownAlready;
	}


}
