/*
 * Saves the sender and message of the last spoken notification to a private SharedPreferences file
 * and reads them back. The keys begin with an apostrophe, and renaming them would lose values
 * already stored. Reads default to empty strings. An exception in either method is swallowed, so a
 * read that fails returns a mark with no fields set.
 */
package com.wellefen.free.model;

import android.content.Context;
import android.content.SharedPreferences;

public class LastSpokenNotificationMarkHelper {

    private static final String PREFS_NAME = "WelleFenPrefs";

    private static final String LAST_SENDER = "'last_sender";
    private static final String LAST_MESSAGE = "'last_message";

    public void writeLastSpokenNotification(Context ctx, String lastSender, String lastMessage) {
        try {

            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(LAST_SENDER, lastSender);
            editor.putString(LAST_MESSAGE, lastMessage);
            // commit writes synchronously, so both values are on disk before the method returns.
            editor.commit();
        }
        catch (Exception e) {
        }
    }

    public LastSpokenNotificationMark getLastSpokenNotification(Context ctx) {
        LastSpokenNotificationMark lastNotif = new LastSpokenNotificationMark();

        try {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            // When nothing has been stored yet, the sender and the message are empty strings.
            String oldSender = settings.getString(LAST_SENDER, "");
            String oldMessage = settings.getString(LAST_MESSAGE, "");

            lastNotif.setSender(oldSender);
            lastNotif.setMessage(oldMessage);
        }
        catch (Exception e) {
        }

        return lastNotif;
    }
}
