/*
 * Reports whether the telephony call state is anything but idle, and returns false when the
 * service is missing or throws.
 */
package com.wellefen.free.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneHelper {
	
	public boolean isInAPhoneCall(Context ctx) {
		boolean callStatus = false;
		try {
			TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	        if(telManager != null){
	            int phoneStatus = telManager.getCallState();
	            // Ringing is not idle, so it counts as in a call too.
	            if (phoneStatus != TelephonyManager.CALL_STATE_IDLE) {
	                callStatus = true;
	            } 
	        }
		} catch (Exception e) {
			//do nothing on error
		}
		
		return callStatus;
	}

}
