/*
 * Persists the chosen contact sort order as an int in the app's private shared preferences and
 * reads it back, falling back to OrderByNameAsc.
 */
package com.wellefen.free.model;

import android.content.Context;
import android.content.SharedPreferences;

public class TalkingContactsOrderHelper
{
    /**
     * Name to store the shared Preferences with all data.
     */
    private static final String PREFS_NAME = "WelleFenPrefs";

    private static final String CONTACTS_ORDER="reminders_order";

    /**
     * These are the only values findContacts distinguishes; any value other than OrderByNameAsc
     * sorts by type.
     */
    public static final int OrderByNameAsc=0;
    public static final int OrderByType=1;

    public void storeSortContactsOption(Context ctx, int orderToStore)
    {
        try{
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putInt(CONTACTS_ORDER, orderToStore);
            // commit writes synchronously; any failure is swallowed and the previously stored
            // value stays in place.
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public int getStoreSortContactsOption(Context ctx)
    {
        // Returned when nothing has been stored yet or when reading fails.
        int orderToReturn=OrderByNameAsc;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            orderToReturn = settings.getInt(CONTACTS_ORDER,OrderByNameAsc);
        } catch (Exception ex) {
        }
        return  orderToReturn;
    }

}
