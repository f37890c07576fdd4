/*
 * Limits interstitial ads to one per NUM_DAYS_TO_NEXT_ADD days. It stores the next allowed time as
 * epoch milliseconds in shared preferences. The very first check only records the current time. A
 * later check after that time has passed shows an ad and moves the time four days ahead.
 */
package com.wellefen.free.adds;

import android.content.Context;
import android.content.SharedPreferences;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class AdsManager {

    private static final String PREFS_NAME = "WelleFenPrefs";
    private static final String NEXT_TIME_TO_SHOW_ADD = "nextTimeToShowAdd";
    private static final int NUM_DAYS_TO_NEXT_ADD = 4;
    private Context context;

    /**
     * Never changed by the code here, so hasAdds returns true.
     */
    private boolean hasAdds = true;

    /**
     * Returns true only when a stored time exists and has passed. For example, the first call
     * stores now and returns false. A call after that time returns true and stores now plus 4
     * days. Calls before then return false and write nothing. Exceptions give false.
     */
    public boolean readAndUpdateNextTimeToShowInterstitialAdd() {
        boolean showAdds = false;
        try {

            boolean updateDate = false;
            TimeZone timezone = TimeZone.getDefault();
            long nextTimeForAddInMilliseconds = readNextTimeToShowAdd();
            DateTime nextTimeForAdd;
            // Zero is the getLong default, meaning no time has been stored yet.
            if (nextTimeForAddInMilliseconds == 0) {
                nextTimeForAdd = DateTime.now(timezone);
                updateDate = true;
            } else {
                nextTimeForAdd = DateTime.forInstant(nextTimeForAddInMilliseconds, timezone);
                if (nextTimeForAdd.isInThePast(timezone)) {
                    DateTime nowDate = DateTime.now(timezone);
                    nextTimeForAdd = nowDate.plusDays(NUM_DAYS_TO_NEXT_ADD);
                    updateDate = true;
                    showAdds = true;

                }
            }

            if (updateDate) {
                nextTimeForAddInMilliseconds = nextTimeForAdd.getMilliseconds(timezone);
                storeNextTimeToShowAdd(nextTimeForAddInMilliseconds);
            }


        } catch (Exception ex) {

        }

        return showAdds;
    }

    private void storeNextTimeToShowAdd(long nextTimeToShowAddInMilliseconds) {
        try {
            // The file name is shared with RewardedVidewAdLogic, which uses a different key. commit
            // writes synchronously.
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(NEXT_TIME_TO_SHOW_ADD, nextTimeToShowAddInMilliseconds);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns 0 when the key is missing or the read fails.
     */
    private long readNextTimeToShowAdd() {
        long nextTimeToShowAddInMilliseconds = 0;
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            nextTimeToShowAddInMilliseconds = prefs.getLong(NEXT_TIME_TO_SHOW_ADD, 0);
        } catch (Exception ex) {

        }
        return nextTimeToShowAddInMilliseconds;
    }

    /**
     * Must be called before readAndUpdateNextTimeToShowInterstitialAdd. Until then the preference
     * access fails inside the catch blocks and no interstitial is shown.
     */
    public void setContext(Context activity) {
        this.context = activity;
    }

    public boolean hasAdds() {
        return hasAdds;
    }
}
