/*
 * Wraps the SDK rewarded video ad and keeps the end of the ad-free reward period. init gets the ad
 * instance and registers this object as its listener. Load failure, load success and reward
 * callbacks are then passed on to a RewardedVideoLoadListener. onRewarded only notifies that
 * listener and does not extend the period itself. The period end is stored in shared preferences:
 * applyReward extends it, and isInRewardPeriod checks it for AdsLogic.Init. Call init before the
 * ad methods; before that rewardedVideoAd is null and the calls do nothing.
 */
package com.wellefen.free.adds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.wellefen.free.R;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RewardedVidewAdLogic implements RewardedVideoAdListener {

    private Activity act;
    private String adUnitId;
    private RewardedVideoAd rewardedVideoAd;
    private RewardedVideoLoadListener rewardedVideoLoadListener;
    /**
     * Days added per reward, read through getRewardedNumberOfDaysWithoutAds.
     */
    private int NUMBER_OF_DAYS_WITHOUT_ADDS_TO_REWARD = 7;


    /**
     * Same preferences file as AdsManager but a different key, so the reward end and the
     * interstitial date are separate.
     */
    private static final String PREFS_NAME = "WelleFenPrefs";
    private static final String NEXT_REWARDED_TIME_TO_SHOW_ADD = "nextRewardedTimeToShowAdd";


    /**
     * The listener may be null, because each callback checks it before use.
     */
    public void init(Activity activity, RewardedVideoLoadListener rewardedVideoLoadListener) {

        try {
            this.act = activity;
            this.rewardedVideoLoadListener = rewardedVideoLoadListener;

            adUnitId = activity.getResources().getString(R.string.AdUnit_Id_Video);
            // act is kept because resume, pause and destroy are passed the same activity.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(act);
            rewardedVideoAd.setRewardedVideoAdListener(this);
        } catch (Exception e) {

        }

    }

    public void loadVideoAd() {
        try {
            // An ad that is already loaded is not requested again.
            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
            }
        } catch (Exception e) {

        }


    }

    /**
     * Does nothing unless an ad is loaded; callers can check isVideoAddLoaded first.
     */
    public void showVideoAdd() {
        try {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Returns false before init or if the check throws.
     */
    public boolean isVideoAddLoaded() {
        boolean ret = false;
        try {
            ret = (rewardedVideoAd != null && rewardedVideoAd.isLoaded());
        } catch (Exception e) {
        }
        return ret;
    }

    public void onResume() {
        try {
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.resume(act);
            }
        } catch (Exception e) {

        }

    }

    public void onPause() {
        try {
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.pause(act);
            }
        } catch (Exception e) {

        }

    }

    public void onDestroy() {
        try {
            // resume and pause only reach the SDK while an ad is loaded; destroy always does.
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(act);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onRewarded(RewardItem reward) {
        try {
            if (rewardedVideoLoadListener != null) {
                rewardedVideoLoadListener.onVideoRewarded();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        try {
            if (rewardedVideoLoadListener != null) {
                rewardedVideoLoadListener.onVideoLoadedFailed();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        try {
            if (rewardedVideoLoadListener != null) {
                rewardedVideoLoadListener.onVideoLoadedSucceeded();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }


    /**
     * Stores and returns the new end of the ad-free period, or returns 0 if an error occurs.
     * Rewards stack: an end date still ahead is extended, otherwise the period counts from now.
     * For example, an end 3 days ahead becomes 10 days ahead, and an expired one becomes now plus
     * 7 days.
     */
    public long applyReward(Context ctx) {
        long nextTimeForAddInMilliseconds = 0;
        try {
            TimeZone timezone = TimeZone.getDefault();
            nextTimeForAddInMilliseconds = readNextTimeToShowAdd(ctx);
            DateTime nextTimeForAdd;
            // Zero means no reward was ever stored, so the period counts from now.
            if (nextTimeForAddInMilliseconds == 0) {
                nextTimeForAdd = DateTime.now(timezone);
            } else {
                nextTimeForAdd = DateTime.forInstant(nextTimeForAddInMilliseconds, timezone);
                if (nextTimeForAdd.isInThePast(timezone)) {
                    nextTimeForAdd = DateTime.now(timezone);
                }
            }

            nextTimeForAdd = nextTimeForAdd.plusDays(getRewardedNumberOfDaysWithoutAds());
            nextTimeForAddInMilliseconds = nextTimeForAdd.getMilliseconds(timezone);
            storeNextTimeToShowAdd(nextTimeForAddInMilliseconds, ctx);

        } catch (Exception ex) {

        }

        return nextTimeForAddInMilliseconds;
    }

    private void storeNextTimeToShowAdd(long nextTimeToShowAddInMilliseconds, Context ctx) {
        try {
            // Mode 0 is Context.MODE_PRIVATE, the same mode AdsManager uses for this file.
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(NEXT_REWARDED_TIME_TO_SHOW_ADD, nextTimeToShowAddInMilliseconds);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns 0 when no reward was stored or the read fails.
     */
    public long readNextTimeToShowAdd(Context ctx) {
        long nextTimeToShowAddInMilliseconds = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, 0);
            nextTimeToShowAddInMilliseconds = prefs.getLong(NEXT_REWARDED_TIME_TO_SHOW_ADD, 0);
        } catch (Exception ex) {

        }
        return nextTimeToShowAddInMilliseconds;
    }

    /**
     * Formats with the pattern from resources in the device's current locale and time zone.
     */
    public String getTextForDate(long dateInMillis, Context ctx) {
        Calendar calendar = Calendar.getInstance();
        // The Calendar only carries the instant; the time zone used for display is set on the
        // formatter.
        calendar.setTimeInMillis(dateInMillis);
        String dateFormat = ctx.getResources().getString(R.string.Reward_Date_Format);
        Locale currentLocale = ctx.getResources().getConfiguration().locale;
        DateFormat dateFormatLocal = new SimpleDateFormat(dateFormat, currentLocale);
        dateFormatLocal.setTimeZone(TimeZone.getDefault());
        String date = dateFormatLocal.format(calendar.getTime());
        return date;
    }

    /**
     * True only while a stored end lies ahead of now. An expired end stays stored but gives false,
     * and errors also give false, so ads are loaded again.
     */
    public boolean isInRewardPeriod(Context ctx) {
        boolean inRewardPeriod = false;
        try {
            TimeZone timezone = TimeZone.getDefault();
            long nextTimeForAddInMilliseconds = readNextTimeToShowAdd(ctx);
            // A value of 0 means the user was never rewarded, which skips the date check.
            if (nextTimeForAddInMilliseconds > 0) {
                DateTime nextTimeForAdd;
                nextTimeForAdd = DateTime.forInstant(nextTimeForAddInMilliseconds, timezone);
                inRewardPeriod = nextTimeForAdd.isInTheFuture(timezone);
            }


        } catch (Exception ex) {

        }

        return inRewardPeriod;
    }

    public int getRewardedNumberOfDaysWithoutAds() {
        return NUMBER_OF_DAYS_WITHOUT_ADDS_TO_REWARD;
    }

}
