package com.wellefen.free.notifications;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Utility class for the notification listener settings.
 */
public class NotificationListenerServiceHelper {
    /**
     * Same value as Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.
     */
    private static String NOTIFICATION_LISTENER_SERVICE_SETTINGS_INTENT = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * Start settings
     * @param ctx
     */
    public static void startSettings(Context ctx){
        ctx.startActivity(new Intent(NOTIFICATION_LISTENER_SERVICE_SETTINGS_INTENT));
    }
    
    /**
     * Verify if this application is enabled as a notification listener.
     * @param context of the application.
     * @return true if the application's package is among the enabled notification listeners
     */
    public static boolean isProcessingNotifications(Context context){
        // The setting lists the enabled listener components; a null value yields false, otherwise
        // the test is a plain substring search for this package name.
        String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();
        boolean retVal;
        if(enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName)){
            retVal = true;
        }else{
            retVal = false;
        }
        return retVal;
    }
}
