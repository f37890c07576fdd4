/*
 * Receives broadcasts and acts only on the start and end quiet-time actions. For those it passes
 * the context and a start-or-end flag to AlarmBusiness, and it ignores every other action.
 */
package com.wellefen.free.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellefen.free.model.AlarmBusiness;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (("com.wellefen.free.alarms.START_QUIET_TIME".equals(intent.getAction())
				|| ("com.wellefen.free.alarms.END_QUIET_TIME".equals(intent.getAction())))){
			// True for the start action; because of the outer check, false here can only mean the
			// end action.
			boolean startQuietTime = "com.wellefen.free.alarms.START_QUIET_TIME".equals(intent.getAction());
			AlarmBusiness alarmUtils = new AlarmBusiness();
			alarmUtils.PerformQuietTimeAlarmActions(context, startQuietTime);
		}       
	}
}
