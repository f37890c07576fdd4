/*
 * Carries out the app's share, help-mail, rating and rewards actions. All of them use the context
 * stored by initialize, which must run first. Each action catches and ignores every exception, so
 * a missing context or a failed launch does nothing visible. rateApp shows a FiveStarsDialog with
 * this object as its review listener, and onReview speaks a thank-you message through
 * text-to-speech.
 */
package com.wellefen.free.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.wellefen.free.R;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.preferences.PreferencesHelper;
import com.wellefen.free.rating.FiveStarsDialog;
import com.wellefen.free.rating.ReviewListener;
import com.wellefen.free.rewards.RewardsActivity;
import com.wellefen.free.tts.SpeakerManager;

public class AboutBusiness implements ReviewListener {

    /**
     * This value is passed to the rating dialog as its upper bound.
     */
    private final int RATE_STARS_THRESHOLD = 4;
    private final int RATE_FOUR_STARS = 4;
    private final int RATE_FIVE_STARS = 5;
    private Context contextToUse;

    public void initialize(Context context){
        contextToUse = context;
    }

    public void shareApp() {
        try {
        String title = contextToUse.getResources().getString(R.string.About_Share_App_Title);
        String commentText = contextToUse.getResources().getString(R.string.About_share_comment);

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, commentText);
        sharingIntent.setType("text/plain");

        //Only start if some app can handle the intent
        if (sharingIntent.resolveActivity(contextToUse.getPackageManager()) != null) {
            // The chooser lets the user pick the sharing app and shows the localized title.
            contextToUse.startActivity(Intent.createChooser(sharingIntent, title));
            }
        }catch (Exception e){

        }
    }

    public void helpAndSuggestions(){
        try {
            String subject = contextToUse.getResources().getString(R.string.About_help_mail_message_title);
            String emailAddress = contextToUse.getResources().getString(R.string.About_help_mail_address);
            String mailMessage = contextToUse.getResources().getString(R.string.About_help_mail_message_body);

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, mailMessage);

            //Only start if some app can handle the intent
            if (emailIntent.resolveActivity(contextToUse.getPackageManager()) != null) {
                contextToUse.startActivity(emailIntent);
            }
        }catch (Exception ex){

        }
    }

    public void rateApp(){
        try {
            FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(contextToUse);
            fiveStarsDialog.setUpperBound(RATE_STARS_THRESHOLD);
            // No negative-review listener is set, so onReview is the only callback this class
            // receives.
            fiveStarsDialog.setNegativeReviewListener(null);
            fiveStarsDialog.setReviewListener(this);
            fiveStarsDialog.setForceMode(false);
            fiveStarsDialog.show();
        } catch (Exception e) { }
    }

    /**
     * onReview has no try/catch, unlike the other actions, so a failure in speech or preferences
     * reaches the dialog's caller.
     */
    @Override
    public void onReview(int stars, boolean isFinalReview) {
        // Speech happens only for non-final reviews. Any rating other than 4 or 5 says nothing,
        // although a SpeakerManager is still created and initialized.
        if (!isFinalReview) {
            SpeakerManager tts = new SpeakerManager();
            tts.init(contextToUse);
            if (stars == RATE_FOUR_STARS) {
                String messageToSay = contextToUse.getResources().getString(R.string.About_four_stars_message);
                // Preferences are read fresh so that speak uses the user's current settings.
                PreferencesDto preferences = PreferencesHelper.readPreferences(contextToUse);
                tts.speak(preferences, messageToSay);
            } else if (stars == RATE_FIVE_STARS){
                String messageToSay = contextToUse.getResources().getString(R.string.About_five_stars_message);
                PreferencesDto preferences = PreferencesHelper.readPreferences(contextToUse);
                tts.speak(preferences, messageToSay);
            }
        }
    }

    public void rewardApp() {
        try {
            Intent startIntent = new Intent(contextToUse, RewardsActivity.class);
            contextToUse.startActivity(startIntent);
        }
        catch (Exception e)
        {
        }
    }
}
