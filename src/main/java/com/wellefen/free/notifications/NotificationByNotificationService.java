/*
 * Listens for status-bar notifications and turns each posted one into speech requests.
 * NotificationsHelper parses the notification into IncomingNotification entries. The preferences
 * are then read once, and each entry that has a message or a sender is handed to
 * TalkingContactActionsBusiness together with those preferences. Binding calls go straight to the
 * base class, and removed notifications are ignored.
 */
package com.wellefen.free.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.wellefen.free.model.TalkingContactActionsBusiness;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.preferences.PreferencesHelper;

import java.util.List;

/**
 * NotificationListenerService only exists from API 18 on.
 */
@TargetApi(18)
public class NotificationByNotificationService extends NotificationListenerService { 
    @Override
    public IBinder onBind (Intent mIntent){
        return super.onBind(mIntent);
    }

    @Override
    public boolean onUnbind (Intent mIntent){
        return super.onUnbind(mIntent);
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) { 
        try{   
        	NotificationsHelper notifHelper = new NotificationsHelper();
        	Notification notification = sbn.getNotification();
           	// buildNotificationsToSpeak fills the list only for accepted packages and only with
           	// lines after the last spoken mark, so it is often empty.
           	List<IncomingNotification> incomingNotifList = notifHelper.buildNotificationsToSpeak(this, sbn.getPackageName(), notification);
        	if (incomingNotifList != null && incomingNotifList.size() > 0){
                // Read once per posting and shared by every entry of this notification.
                PreferencesDto preferences = PreferencesHelper.readPreferences(this);
                TalkingContactActionsBusiness business = new TalkingContactActionsBusiness();
                for (int i = 0; i < incomingNotifList.size(); i++){
                	IncomingNotification notif = incomingNotifList.get(i);
                	// Entries whose message and sender are both empty are skipped.
                	if (notif.hasMessageOrSender())
                	       business.performIncomingNotificationProcess(this, notif, preferences);
                }
        	}
        }
        catch (Exception ex){
        }
    }

    /**
     * Removals need no handling, because already spoken lines are tracked through the last spoken
     * mark.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        
    }
}
