package com.wellefen.free.notifications;

import android.content.Context;

/**
 * Wrapper for the notification listener service to be able to use it from an activity
 */
public class NotificationsServicesProxyHelper {
    /**
     * Checks if the notification listener service is enabled
     * @param context the context of the app
     * @return true if the notification service listener is enabled
     */
    public boolean areIncomingNotificationsActive(Context context){
        // Reads only the secure setting, not whether the service is bound right now.
        boolean isActive = NotificationListenerServiceHelper.isProcessingNotifications(context);
        return isActive;
    }
    
    /**
     * Launches the android settings to allow notification
     * @param ctx of the app
     */
    public void launchAllowNotificationSettings(Context ctx){
        // No result comes back, so callers check areIncomingNotificationsActive again afterwards.
        NotificationListenerServiceHelper.startSettings(ctx);
    }
}
