/*
 * Prompts the user to allow notification access, but only when NotificationsServicesProxyHelper
 * reports that incoming notifications are inactive. Answering yes opens the relevant settings
 * through the same helper instance.
 */
package com.wellefen.free.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wellefen.free.R;
import com.wellefen.free.notifications.NotificationsServicesProxyHelper;

public class StartupDialog{
	
	
	
	public void show (final Context context){
		final NotificationsServicesProxyHelper notificationServicesProxyHelper = new NotificationsServicesProxyHelper();
		boolean notificationListenerActive= notificationServicesProxyHelper.areIncomingNotificationsActive(context);
		if(!notificationListenerActive){
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			 // Not cancelable and with only a positive button, so the dialog stays until yes is
			 // pressed.
			 dialogBuilder.setCancelable(false);
		        dialogBuilder.setTitle(R.string.Allow_notifications_title);
		        dialogBuilder.setMessage(R.string.Allow_notifications_message);
		        dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						notificationServicesProxyHelper.launchAllowNotificationSettings(context);													
					}
				});		        
		        dialogBuilder.show();                
		}
	}		

}
