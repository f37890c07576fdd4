/*
 * Exercises MainActivity's About tab and the ad and reward logic behind it. setUp shows the third
 * pager page and moves the virtual clock one second on, and most taps are preceded by a further
 * second, because taps within 800 ms of each other are ignored. Spoken replies come from
 * SpeechEngine.waitForSpokenText, started intents from the shadow activity, and stored ad and
 * reward times from RewardedVidewAdLogic, AdsManager and the shared preferences.
 */
package com.wellefen.free.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wellefen.free.MainActivity;
import com.wellefen.free.R;
import com.wellefen.free.adds.AdsLogic;
import com.wellefen.free.adds.AdsManager;
import com.wellefen.free.adds.RewardedVidewAdLogic;
import com.wellefen.free.rewards.RewardsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.wellefen.free.SpeechEngine.waitForSpokenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Lets the pager settle on the page before its views are looked up by id.
        ShadowLooper.idleMainLooper();
        // Puts a second between start-up and the first tap, clear of the repeat-tap window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @Test
    public void rateThanksAndOpensTheStorePageAtFourStarsOrMore() throws Exception {
        // Five stars bring spoken thanks and open the store page; three stars, below, open
        // nothing.
        rate(5);
        assertEquals("Thank you for your five stars!", waitForSpokenText());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.wellefen.free", store.getDataString());

        rate(3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // This tap comes right after rate(3)'s own tap with no clock advance, so no new dialog is
        // shown and the latest one is still the one already dismissed.
        activity.findViewById(R.id.about_rate_app_layout).performClick();
        assertFalse("a second tap within 800 ms is ignored", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void shareAndHelpOpenAChooserAndAMailDraft() {
        // Gives the package manager one activity for plain-text sends and one for mailto, so both
        // intents have an app to answer them.
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SENDTO}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "some.app";
            app.activityInfo.name = "Main";
            Intent handled = new Intent(action);
            if (action.equals(Intent.ACTION_SEND)) {
                handled.setType("text/plain");
            } else {
                handled.setData(android.net.Uri.parse("mailto:"));
            }
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(handled, app);
        }
        activity.findViewById(R.id.about_share_app_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Message Speaker"));

        // Moves past the repeat-tap window before the second tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.about_help_app_layout).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("help@wellefen.invalid", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Help and suggestions", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void watchingTheVideoGivesDaysWithoutAds() throws Exception {
        activity.findViewById(R.id.about_reward_app_layout).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardsActivity.class.getName(), open.getComponent().getClassName());

        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, open).setup().get();
        assertFalse(rewards.findViewById(R.id.progress_load).isShown());
        assertEquals("Watch a video and get 7 days without ads.", text(rewards, R.id.result_reward));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        rewards.findViewById(R.id.watch_video_button).performClick();

        // The stored end time is now plus seven days; the 60,000 ms tolerance covers the time
        // between the press and this read.
        long end = new RewardedVidewAdLogic().readNextTimeToShowAdd(rewards);
        assertEquals(System.currentTimeMillis() + 7 * DAY, end, 60000);
        // Builds the expected text with the logic's own date formatting, so it matches whatever
        // format that method uses.
        String message = "Thank you! No ads will be shown until " + new RewardedVidewAdLogic().getTextForDate(end, rewards) + ".";
        assertEquals(message, text(rewards, R.id.result_reward));
        assertFalse(rewards.findViewById(R.id.watch_video_button).isShown());
        assertEquals(message, waitForSpokenText());
    }

    @Test
    public void withoutNetworkNoVideoIsAvailable() {
        // A null active network means no connection, which the rewards screen reports as no video
        // available.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        assertEquals("No video is available now. Please try again later.", text(rewards, R.id.result_reward));
    }

    @Test
    public void rewardsStackAndTheirPeriodHidesTheAds() {
        RewardedVidewAdLogic videoLogic = new RewardedVidewAdLogic();
        // A freshly inflated contacts layout gives AdsLogic the ad views it looks up.
        View screen = LayoutInflater.from(activity).inflate(R.layout.fragment_contacts, null);
        AdsLogic ads = new AdsLogic();
        ads.Init(activity, screen, true, true);
        ShadowLooper.idleMainLooper();
        assertEquals("Ad", text(screen, R.id.adView));
        // With no reward applied, both the banner and the interstitial are set up.
        assertNotNull(ReflectionHelpers.getField(ads, "interstitial"));

        long first = videoLogic.applyReward(activity);
        long second = videoLogic.applyReward(activity);
        // The second reward's end lies exactly 7 * DAY after the first, so rewards add up rather
        // than restart from now.
        assertEquals(7 * DAY, second - first);
        assertTrue(videoLogic.isInRewardPeriod(activity));

        // A new layout and a new AdsLogic read the reward period again: the banner container is
        // hidden and no interstitial is created.
        screen = LayoutInflater.from(activity).inflate(R.layout.fragment_contacts, null);
        ads = new AdsLogic();
        ads.Init(activity, screen, true, true);
        assertEquals(View.GONE, screen.findViewById(R.id.linearLayoutAdview).getVisibility());
        assertNull(ReflectionHelpers.getField(ads, "interstitial"));
    }

    @Test
    public void anInterstitialIsShownAtMostOnceEveryFourDays() throws Exception {
        AdsManager manager = new AdsManager();
        manager.setContext(activity);
        // The first call returns false, yet leaves a time that is due after the 5 ms sleep; the
        // next call returns true and moves that time forward, so an immediate third call is false
        // again.
        assertFalse(manager.readAndUpdateNextTimeToShowInterstitialAdd());
        Thread.sleep(5);
        assertTrue(manager.readAndUpdateNextTimeToShowInterstitialAdd());
        assertFalse(manager.readAndUpdateNextTimeToShowInterstitialAdd());

        // Writing a time one second in the past straight into the preferences makes the next
        // showing due at once.
        activity.getSharedPreferences("WelleFenPrefs", 0).edit()
                .putLong("nextTimeToShowAdd", System.currentTimeMillis() - 1000).commit();
        assertTrue(manager.readAndUpdateNextTimeToShowInterstitialAdd());
    }

    /**
     * Opens the rating dialog, sets the stars on the RatingBar that is the first child of its
     * custom view, and presses the positive button; the looper is idled so the reply runs before
     * the caller checks.
     */
    private void rate(int stars) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.about_rate_app_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RatingBar bar = (RatingBar) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        bar.setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks the id up in either a View tree or an Activity; any other object throws
     * ClassCastException.
     */
    private static String text(Object screen, int id) {
        View view = screen instanceof View ? ((View) screen).findViewById(id) : ((android.app.Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
