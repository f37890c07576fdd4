/*
 * Builds the app's own notification. On Android 8 (API 26) and later, it first registers a
 * low-importance channel named after the app, then builds a notification on that channel with the
 * app name as title and a fixed summary text. On older versions, or when no NotificationManager is
 * available, it returns a bare Notification instead.
 */
package com.wellefen.free.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.wellefen.free.R;

/**
 * Creates the notification channel and the app notification on Android 8 and above.
 */
public class NotificationHelper {

    /**
     * Channels are keyed by this id, so the channel registration and the builder must both use
     * this same value.
     */
    public static final String CHANNEL_ID = "com.talkingwhatsapp.free";


    public Notification createNotification(Context ctx) { 

        // This bare Notification is the result returned below API 26 or when the manager is null.
        Notification notifToReturn = new Notification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = ctx.getResources().getString(R.string.app_name);
            NotificationManager notifManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notifManager != null) {
                // This runs on every call; re-creating a channel with an existing id keeps the
                // user's settings for that channel.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                        channelName, NotificationManager.IMPORTANCE_LOW);

                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notifManager.createNotificationChannel(notificationChannel);

                String notifTitle = ctx.getResources().getString(R.string.app_name);
                String notifText = ctx.getResources().getString(R.string.Announce_quiet_time_summary);
                // The Builder constructor that takes a channel id needs API 26, which is why it
                // sits inside the version check.
                notifToReturn = new Notification.Builder(ctx, CHANNEL_ID)
                        .setContentTitle(notifTitle)
                        .setContentText(notifText)
                        .setSmallIcon(R.drawable.notification_speak)
                        .build();
            }
        }
        return notifToReturn;
    }


}
