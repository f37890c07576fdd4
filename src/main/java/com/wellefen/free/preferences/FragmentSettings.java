/*
 * Shows the app's speech and notification settings screen, inflated from the preferences XML, and
 * keeps each entry's summary or switch in step with the stored values. onCreate looks up every
 * preference by key, reads the saved values once through PreferencesHelper, fills in summaries and
 * switch states, then attaches one change listener per preference that refreshes its summary as
 * the user edits it. The quiet-time settings are also copied into a local PreferencesDto mirror;
 * after any quiet-time change the mirror is handed to the tabs adapter and used to reschedule
 * alarms. That propagation happens only after setPageAdapter has supplied an adapter; the
 * speak-contents listener is the only one that can reject a change.
 */
package com.wellefen.free.preferences;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.support.v4.preference.PreferenceFragment;
import android.widget.Toast;

import com.wellefen.free.R;
import com.wellefen.free.TabsPagerAdapter;
import com.wellefen.free.model.AlarmBusiness;
import com.wellefen.free.notifications.NotificationsServicesProxyHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentSettings extends PreferenceFragment {
    /**
     * Keys of preference categories in the XML; the privacy category is where the quiet-time
     * start, end and announce entries are added and removed at runtime.
     */
    public static final String PRIVACY_CATEGORY = "privacy_category";
    public static final String ALLOW_NOTIFICATIONS_CATEGORY = "whatsapp_notifications_category";

    /**
     * Preference keys looked up with findPreference in onCreate and compared in each change
     * listener; each must match a key in the preferences XML, or findPreference returns null and
     * the first use of that field throws.
     */
    public static final String KEEP_PRIVACY_PREFERENCE = "keep_privacy";
    public static final String KEEP_PRIVACY_SILENCE_PREFERENCE = "keep_privacy_silence";
    public static final String ACTIVE_QUIET_TIME_PREFERENCE = "quiet_time1_active";
    public static final String START_QUIET_TIME_PREFERENCE = "start_quiet_time1";
    public static final String END_QUIET_TIME_PREFERENCE = "end_quiet_time1";
    public static final String ANNOUNCE_QUIET_TIME_PREFERENCE = "announce_quiet_time";
    public static final String TIME_FORMAT_PREFERENCE = "time_format";
    public static final String WARN_WHEN_LEAVING_INCOGNITO_PREFERENCE = "warn_leaving_incognito";
    public static final String SPEAK_MESSAGE_CONTENTS_PREFERENCE = "speak_message_contents";
    /**
     * Stored default value for the empty-messages list; as with the other list defaults, it is a
     * list value, not a label shown to the user.
     */
    public static final String  DEFAULT_SPEAK_EMPTY_MESSAGES = "ASSUME_EMOTICONS";

    public static final String LANGUAGE_PREFERENCE = "language";
    public static final String SPEAK_EMPTY_MESSAGES_PREFERENCE = "speak_empty_messages";
    public static final String SPEAK_DIGITS_IN_GROUPS_PREFERENCE = "speak_digits_in_groups";
    public static final String UNKNOWN_SENDER_MESSAGES_PREFERENCE = "unkown_sender_messages";
    public static final String USE_NICKNAME_PREFERENCE = "use_nickame";
    public static final String SPEAK_ATTACHED_CONTENTS_LENGTH_PREFERENCE = "speak_attached_contents_length";
    public static final String TRANSLATE_ABBREVIATIONS_PREFERENCE = "translate_abbreviations";
    public static final String NOTIFICATION_EXCLUDE_WORDS = "exclude_words_list";
    public static final String INTRODUCTION_FOR_SENDER_PREFERENCE = "speak_sender_intro";
    public static final String ALLOW_NOTIFICATIONS_USING_NOTIFICATION_LISTENER_PREFERENCE = "allow_notifications_using_listener";
    public static final String SHAKE_PHONE_SENSIBILITY_TO_STOP_MESSAGE_PREFERENCE = "shake_phone_sensibility_to_stop_message";
    /**
     * Kept as a String because ListPreference values are strings, even though the stored
     * sensibility is read back as an int.
     */
    public static final String DEFAULT_SHAKE_PHONE_SENSIBILITY_TO_STOP_MESSAGE_PREFERENCE = "8";
    public static final String AUDIO_CHANNEL_PREFERENCE = "audio_channel";
    public static final String DEFAULT_AUDIO_CHANNEL_PREFERENCE = "default-channel-checked";
    public static final String CHANGE_VOLUME_WHEN_SPEAKING_PREFERENCE = "change_volume_speaking";
    public static final String MANAGE_VOICES_PREFERENCE = "manage_voices";

    /**
     * Default list values and quiet-time bounds; the default quiet time runs from 23:00 to 08:00,
     * so it spans midnight.
     */
    public static final String DEFAULT_INTRODUCTION_FOR_SENDER = "NAME";
    public static final String DEFAULT_DIGITS_IN_GROUPS = "3";
    public static final String DEFAULT_UNKNOWN_SENDER_MESSAGES = "SPEAK_A_CONTACT";
    public static final String DEFAULT_LANGUAGE = "DEFAULT";
    public static final String DEFAULT_START_QUIET_TIME_PREFERENCE = "23:00";
    public static final String DEFAULT_END_QUIET_TIME_PREFERENCE = "08:00";

    public static final int DEFAULT_VOLUME = 70;
    public static final int DEFAULT_SPEED_RATE = 0;

    /**
     * Values of the time-format list; adjustTimeFormatSummary looks them up with findIndexOfValue
     * to show the matching label.
     */
    public static final String TIME_FORMAT_24H = "24H";
    public static final String TIME_FORMAT_12HAM = "12HAM";
    public static final String TIME_FORMAT_FULL_24H = "FULL24H";

    public static final String VOLUME_PREFERENCE = "volume";
    public static final String SPEED_RATE_PREFERENCE = "speech_rate";

    /**
     * Request code matched in onRequestPermissionsResult; a grant arriving with any other code is
     * ignored.
     */
    private static final int PERMISSIONS_TO_DETECT_IS_SPEAKING_CODE = 1;
    /**
     * Put between the labels in the speak-contents summary, for example "Sender, Group".
     */
    private static final String SEPARATOR_STRING = ", ";

    /**
     * Intent action that opens the system text-to-speech settings, used by the manage-voices
     * entry.
     */
    public static final String ACTION_LAUNCH_TTS_PREFERENCE = "com.android.settings.TTS_SETTINGS";

    /**
     * References to the preference widgets, set once in onCreate. The quiet-time start, end and
     * announce fields must be held here because, once removed from their category, findPreference
     * would no longer find them.
     */
    private SwitchPreference muteMessagesIfUsingPhonePref;
    private SwitchPreference muteMessagesIfPhoneInSilencePref;
    private SwitchPreference activeQuietTimePref;
    private SwitchPreference announceQuietTimePref;
    private SwitchPreference warnWhenLeavingIncognitoPref;
    private SwitchPreference useNicknamePref;
    private SwitchPreference speakAttachedContentsLengthPref;
    private SwitchPreference translateAbbreviationsPref;
    private SwitchPreference changeVolumeWhenSpeakingPref;
    private TimePreference startQuietTimePref;
    private TimePreference endQuietTimePref;
    private ListPreference messagesTimeFormatPref;
    private ListPreference eventsLanguagePref;
    private ListPreference speakIntroductionForSenderPref;
    private ListPreference speakEmptyMessagesPref;
    private ListPreference speakDigitsInGroupsPref;
    private ListPreference unknownSenderTreatmentPref;
    private ListPreference allowNotificationsUsingNotificationListenerServiceListPref;
    private ListPreference shakePhoneSensibilityToStopMessagePref;
    private ListPreference audioChannelPref;
    private MultiSelectListPreference speakMessageContentPref;

    private EditTextPreference excludeWordsPref;

    /**
     * Stays null until setPageAdapter is called; while null, quiet-time changes update this screen
     * only and reach neither the main view nor the alarms.
     */
    private TabsPagerAdapter pagerAdapter;
    /**
     * Mirror of the four quiet-time values (active, start, end, announce), seeded in onCreate and
     * updated by the adjust methods so the full current set can be passed on after each change.
     */
    private PreferencesDto prefsForQuietTime = new PreferencesDto();

    /**
     * Accepts a new speak-contents selection only if at least one of the sender, message or group
     * values is chosen. If none is, a toast explains why and false is returned, so the framework
     * discards the change and keeps the previous selection. Otherwise the summary is rebuilt from
     * the three flags and true is returned. Values other than the three known strings are ignored,
     * so a set holding only unknown values is rejected too.
     */
    private boolean validateSpeakMessageContentsPreferenceChange(HashSet<String> newVal, MultiSelectListPreference speakMessageContentPref)
    {
        boolean validated = false;
        boolean speakSender = false;
        boolean speakMessage = false;
        boolean speakGroup = false;
        Set<String> newValues;
        // Works on a copy so the set handed in by the framework is only read, never changed.
        newValues = new HashSet<String>();
        newValues.addAll(newVal);

        for (String value:newValues)
        {
            if ("speak-sender-checked".equals(value))
            {
                speakSender = true;
            }
            if ("speak-message-checked".equals(value))
            {
                speakMessage = true;
            }
            if ("speak-group-checked".equals(value))
            {
                speakGroup = true;
            }
        }
        if (!speakSender && !speakMessage && !speakGroup)
        {
            String validString = getResources().getString(R.string.speak_message_contents_no_contents);
            Toast.makeText(getActivity(), validString, Toast.LENGTH_SHORT).show();
        }
        else
        {
            validated = true;
            adjustMessageContentsPreference(speakSender, speakMessage, speakGroup, speakMessageContentPref);
        }

        return validated;
    }

    /**
     * Builds the summary from the localized labels of the chosen options, in fixed order sender,
     * message, group, joined by the separator. For example sender=true, message=false, group=true
     * gives "<sender label>, <group label>". With all three false the builder stays empty and the
     * summary is cleared.
     */
    private void adjustMessageContentsPreference(boolean speakSender, boolean speakMessage, boolean speakGroup, MultiSelectListPreference speakMessageContentPref)
    {
        StringBuilder sb = new StringBuilder();

        if (speakSender || speakMessage || speakGroup)
        {
            String senderString = getResources().getString(R.string.speak_message_contents_entries_speak_sender);
            String messageString = getResources().getString(R.string.speak_message_contents_entries_speak_message);
            String groupString = getResources().getString(R.string.speak_message_contents_entries_speak_group);

            boolean options[] = {speakSender, speakMessage, speakGroup};
            String optionsInString[] = {senderString, messageString, groupString};

            ArrayList<String> optionsInSummary = new ArrayList<>();

            // Collects the chosen labels first, so the separator can be placed only between items
            // and never after the last one.
            for (int i = 0; i < options.length; i++)
            {
                if (options[i])
                {
                    optionsInSummary.add(optionsInString[i]);
                }
            }

            for (int i = 0; i < optionsInSummary.size(); i++)
            {
                sb.append(optionsInSummary.get(i));

                if (i < optionsInSummary.size() - 1)
                {
                    sb.append(SEPARATOR_STRING);
                }
            }
        }

        speakMessageContentPref.setSummary(sb.toString());
    }

    /**
     * Pushes the quiet-time mirror to the tabs adapter, refreshes its pages and reschedules alarms
     * from the same values. The change listeners call this before the framework stores the new
     * value, so stored preferences would still hold the old one; the mirror already holds the new
     * value. Any exception is caught here, so the calling listener still returns true and the
     * value is saved.
     */
    private void updateQuietTimeValuesInMainView()
    {
        try {
            if (this.pagerAdapter != null)
            {
                this.pagerAdapter.setPrefsToUpdateQuietTime(prefsForQuietTime);
                this.pagerAdapter.notifyDataSetChanged();
                AlarmBusiness alarmUtils = new AlarmBusiness();
                alarmUtils.RescheduleAlarms(getActivity(), prefsForQuietTime);
            }
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Shows the label of the chosen time format. findIndexOfValue returns -1 for a value not in
     * the list (for example null), and then the default summary string is shown instead.
     */
    private void adjustTimeFormatSummary(String timeFormat)
    {
        String summary;
        int index = messagesTimeFormatPref.findIndexOfValue(timeFormat);

        if (index >= 0)
        {
            summary = (String) messagesTimeFormatPref.getEntries()[index];
        }
        else
        {
            summary = this.getResources().getString(R.string.Default_time_format_summary);
        }

        this.messagesTimeFormatPref.setSummary(summary);
    }

    /**
     * Shows the exclude words separated by spaces, each followed by one, so ["spam", "promo"]
     * becomes "spam promo ". An empty list shows the default words-list summary; the list must not
     * be null, since size() is called on it.
     */
    private void adjustSummaryToListOfWords(List<String> wordList, EditTextPreference preference)
    {
        String summary;

        if (wordList.size() > 0)
        {
            StringBuilder sb = new StringBuilder();

            for(String word:wordList)
            {
                sb.append(word + " ");
            }
            summary = sb.toString();
        }
        else
        {
            summary = this.getResources().getString(R.string.Words_list_summary);
        }

        preference.setSummary(summary);
    }

    /**
     * Same lookup as the time format: the label at the value's index, or the default language
     * summary when the value is not in the list.
     */
    private void adjustLanguageSummary(String language)
    {
        String summary;
        int index = eventsLanguagePref.findIndexOfValue(language);

        if (index >= 0)
        {
            summary = (String) eventsLanguagePref.getEntries()[index];
        }
        else
        {
            summary = this.getResources().getString(R.string.Default_language_summary);
        }

        this.eventsLanguagePref.setSummary(summary);
    }

    /**
     * Opens the system screen where the user grants notification access, through the notifications
     * helper, using the hosting activity.
     */
    private void launchAllowNotificationSettings()
    {
        NotificationsServicesProxyHelper notifServicesHelper = new NotificationsServicesProxyHelper();
        notifServicesHelper.launchAllowNotificationSettings(getActivity());
    }

    /**
     * Label of the chosen sender introduction, or the default sender summary when the value is not
     * among the list values.
     */
    private void adjustIntroductionForSender(String introduction)
    {
        String summary;
        int index = speakIntroductionForSenderPref.findIndexOfValue(introduction);

        if (index >= 0)
        {
            summary = (String) speakIntroductionForSenderPref.getEntries()[index];
        }
        else
        {
            summary = this.getResources().getString(R.string.Default_speak_sender_summary);
        }

        this.speakIntroductionForSenderPref.setSummary(summary);
    }

    /**
     * Label of the chosen unknown-sender treatment; an unknown value falls back to the
     * speak-number text.
     */
    private void adjustUnknownSenderTreatment(String treatment)
    {
        String summary;
        int index = unknownSenderTreatmentPref.findIndexOfValue(treatment);

        if (index >= 0)
        {
            summary = (String) unknownSenderTreatmentPref.getEntries()[index];
        }
        else
        {
            summary = this.getResources().getString(R.string.unkown_sender_messages_entries_speak_number);
        }

        this.unknownSenderTreatmentPref.setSummary(summary);
    }


    /**
     * Label of the chosen empty-message treatment, or the default empty-messages summary for a
     * value not in the list.
     */
    private void adjustEmptyMessagesTreatment(String treatment)
    {
        String summary;
        int index = speakEmptyMessagesPref.findIndexOfValue(treatment);

        if (index >= 0)
        {
            summary = (String) speakEmptyMessagesPref.getEntries()[index];
        }
        else
        {
            summary = this.getResources().getString(R.string.Default_speak_empty_messages_summary);
        }

        this.speakEmptyMessagesPref.setSummary(summary);
    }

    /**
     * Writes a singular text for 1 and otherwise fills the count into a format string, so 3 is
     * shown through the several-digits text with 3 in place of its placeholder.
     */
    private void adjustNumberOfDigitsPerGroup(int numberOfDigitsPerGroup)
    {
        String textToView;

        if (numberOfDigitsPerGroup == 1)
        {
            textToView = getResources().getString(R.string.speak_digits_in_groups_1_digit);
        }
        else
        {
            String formatString = getResources().getString(R.string.speak_digits_in_groups_several_digits);
            textToView = String.format(formatString, numberOfDigitsPerGroup);
        }

        this.speakDigitsInGroupsPref.setSummary(textToView);
    }

    /**
     * Sets both mute switches from stored values; setChecked on a switch preference also stores
     * the value.
     */
    private void adjustPrivacySettings(boolean muteWhenUsingPhone, boolean muteWhenPhoneInSilence)
    {
        this.muteMessagesIfUsingPhonePref.setChecked(muteWhenUsingPhone);
        this.muteMessagesIfPhoneInSilencePref.setChecked(muteWhenPhoneInSilence);
    }

    private void adjustWarnWhenLeavingIncognitoPreference(boolean warnWhenLeavingIncognito)
    {
        this.warnWhenLeavingIncognitoPref.setChecked(warnWhenLeavingIncognito);
    }

    /**
     * Updates the mirror and the switch, then shows the start, end and announce entries in the
     * privacy category only while quiet time is active. Removal detaches them from the screen but
     * the fields still hold them, which is what lets a later call add them back.
     */
    private void adjustActivateQuietTimePreference(boolean activeQuietTime)
    {
        this.prefsForQuietTime.setQuietTimeActive(activeQuietTime);
        this.activeQuietTimePref.setChecked(activeQuietTime);

        PreferenceCategory category = (PreferenceCategory) findPreference(PRIVACY_CATEGORY);
        if(activeQuietTime)
        {
            category.addPreference(startQuietTimePref);
            category.addPreference(endQuietTimePref);
            category.addPreference(announceQuietTimePref);
        }
        else
        {
            category.removePreference(startQuietTimePref);
            category.removePreference(endQuietTimePref);
            category.removePreference(announceQuietTimePref);
        }
    }

    /**
     * This only sets the switch. adjustAnnounceQuietTime also updates the quiet-time mirror.
     */
    private void adjustAnnounceQuietTimePreference(boolean announceQuietTime)
    {
        this.announceQuietTimePref.setChecked(announceQuietTime);
    }

    private void adjustNicknamePreference(boolean useNickname)
    {
        this.useNicknamePref.setChecked(useNickname);
    }

    private void adjustSpeakAttachedContentLengthPreference(boolean speakContentLength)
    {
        this.speakAttachedContentsLengthPref.setChecked(speakContentLength);
    }

    private void adjustVolumeWhenSpeakingPreference(boolean adjustVolume)
    {
        this.changeVolumeWhenSpeakingPref.setChecked(adjustVolume);
    }

    private void adjustTranslateAbbreviationsPreference(boolean translateAbbreviations)
    {
        this.translateAbbreviationsPref.setChecked(translateAbbreviations);
    }
    /**
     * Updates the mirror and shows the time string as the summary, for example "23:00".
     */
    private void adjustStartQuietTime(String startQuietTime)
    {
        this.prefsForQuietTime.setStartQuietTime(startQuietTime);
        this.startQuietTimePref.setSummary(startQuietTime);
    }
    private void adjustEndQuietTime(String endQuietTime)
    {
        this.prefsForQuietTime.setEndQuietTime(endQuietTime);
        this.endQuietTimePref.setSummary(endQuietTime);
    }

    private void adjustAnnounceQuietTime(boolean announceQuietTime)
    {
        this.prefsForQuietTime.setAnnounceQuietTime(announceQuietTime);
        this.announceQuietTimePref.setChecked(announceQuietTime);
    }

    /**
     * Looks up the sensibility as a list value; a value not in the list shows the default
     * stop-speaking summary.
     */
    private void adjustShakePhoneSensibilityToStopMessageSummary(String sensibility)
    {
        String summary;
        int index = shakePhoneSensibilityToStopMessagePref.findIndexOfValue(sensibility);

        if (index >= 0)
        {
            summary = (String) shakePhoneSensibilityToStopMessagePref.getEntries()[index];
        }
        else
        {
            summary = this.getResources().getString(R.string.Stop_Speaking_Shaking_Phone_Default_Summary);
        }

        this.shakePhoneSensibilityToStopMessagePref.setSummary(summary);
    }

    /**
     * Label of the chosen audio channel, or the default channel entry text when the value is not
     * in the list.
     */
    private void adjustAudioChannelSummary(String audioChannel)
    {
        String summary;
        int index = audioChannelPref.findIndexOfValue(audioChannel);

        if (index >= 0)
        {
            summary = (String) audioChannelPref.getEntries()[index];
        }
        else
        {
            summary = this.getResources().getString(R.string.Audio_Channel_Entries_Default);
        }

        this.audioChannelPref.setSummary(summary);
    }

    /**
     * Starts the system TTS settings as a new task; an exception from startActivity, such as no
     * activity handling the action, is caught so the click has no effect instead of crashing the
     * screen.
     */
    private void launchActivityToManageVoices()
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(ACTION_LAUNCH_TTS_PREFERENCE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Handles the permission answer for the is-speaking check; on a grant it turns the
     * mute-while-using-phone switch on, and on a refusal the switch keeps its current state.
     */
    @Override
    public  void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case PERMISSIONS_TO_DETECT_IS_SPEAKING_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    muteMessagesIfUsingPhonePref.setChecked(true);
                }
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, since the lookups search the hierarchy this
        // inflates; the casts assume each key has that widget type in the XML.
        addPreferencesFromResource(R.xml.preferences);
        eventsLanguagePref = (ListPreference) findPreference(LANGUAGE_PREFERENCE);
        speakIntroductionForSenderPref = (ListPreference) findPreference(INTRODUCTION_FOR_SENDER_PREFERENCE);
        speakDigitsInGroupsPref = (ListPreference) findPreference(SPEAK_DIGITS_IN_GROUPS_PREFERENCE);
        unknownSenderTreatmentPref = (ListPreference) findPreference(UNKNOWN_SENDER_MESSAGES_PREFERENCE);
        speakEmptyMessagesPref = (ListPreference) findPreference(SPEAK_EMPTY_MESSAGES_PREFERENCE);
        speakMessageContentPref = (MultiSelectListPreference) findPreference(SPEAK_MESSAGE_CONTENTS_PREFERENCE);
        muteMessagesIfUsingPhonePref = (SwitchPreference) findPreference(KEEP_PRIVACY_PREFERENCE);
        muteMessagesIfPhoneInSilencePref = (SwitchPreference) findPreference(KEEP_PRIVACY_SILENCE_PREFERENCE);
        allowNotificationsUsingNotificationListenerServiceListPref = (ListPreference) findPreference(ALLOW_NOTIFICATIONS_USING_NOTIFICATION_LISTENER_PREFERENCE);
        useNicknamePref = (SwitchPreference) findPreference(USE_NICKNAME_PREFERENCE);
        speakAttachedContentsLengthPref = (SwitchPreference) findPreference(SPEAK_ATTACHED_CONTENTS_LENGTH_PREFERENCE);
        translateAbbreviationsPref = (SwitchPreference) findPreference(TRANSLATE_ABBREVIATIONS_PREFERENCE);
        excludeWordsPref = (EditTextPreference) findPreference(NOTIFICATION_EXCLUDE_WORDS);
        messagesTimeFormatPref = (ListPreference) findPreference(TIME_FORMAT_PREFERENCE);
        warnWhenLeavingIncognitoPref = (SwitchPreference) findPreference(WARN_WHEN_LEAVING_INCOGNITO_PREFERENCE);
        activeQuietTimePref = (SwitchPreference) findPreference(ACTIVE_QUIET_TIME_PREFERENCE);
        startQuietTimePref = (TimePreference) findPreference(START_QUIET_TIME_PREFERENCE);
        endQuietTimePref = (TimePreference) findPreference(END_QUIET_TIME_PREFERENCE);
        announceQuietTimePref = (SwitchPreference) findPreference(ANNOUNCE_QUIET_TIME_PREFERENCE);
        shakePhoneSensibilityToStopMessagePref = (ListPreference) findPreference(SHAKE_PHONE_SENSIBILITY_TO_STOP_MESSAGE_PREFERENCE);
        audioChannelPref = (ListPreference) findPreference(AUDIO_CHANNEL_PREFERENCE);
        changeVolumeWhenSpeakingPref = (SwitchPreference) findPreference(CHANGE_VOLUME_WHEN_SPEAKING_PREFERENCE);

        // Reads all stored settings once; the quiet-time values are copied into the mirror before
        // any listener exists, so the first change already passes a complete set.
        PreferencesDto prefs = PreferencesHelper.readPreferences(getActivity());
        this.prefsForQuietTime.setQuietTimeActive(prefs.isQuietTimeActive());
        this.prefsForQuietTime.setStartQuietTime(prefs.getStartQuietTime());
        this.prefsForQuietTime.setEndQuietTime(prefs.getEndQuietTime());
        this.prefsForQuietTime.setAnnounceQuietTime(prefs.isAnnounceQuietTime());

        adjustPrivacySettings(prefs.isMuteIfUsingPhone(), prefs.isMuteIfPhoneInSilence());
        adjustNicknamePreference(prefs.isUseNickname());
        adjustSpeakAttachedContentLengthPreference(prefs.isSpeakContentsLength());
        adjustVolumeWhenSpeakingPreference(prefs.isUpdateVolume());
        adjustTranslateAbbreviationsPreference(prefs.isTranslateAbbreviations());
        adjustUnknownSenderTreatment(prefs.getUnknownSenderTreatment());
        adjustSummaryToListOfWords(prefs.getExcludeWordList(), excludeWordsPref);
        adjustTimeFormatSummary(prefs.getTimeFormat());
        adjustWarnWhenLeavingIncognitoPreference(prefs.isWarnLeavingIncognito());
        // Sets the announce switch first without the mirror; adjustAnnounceQuietTime below sets
        // the same switch again and updates the mirror.
        adjustAnnounceQuietTimePreference(prefs.isAnnounceQuietTime());
        adjustStartQuietTime(prefs.getStartQuietTime());
        adjustEndQuietTime(prefs.getEndQuietTime());
        adjustAnnounceQuietTime(prefs.isAnnounceQuietTime());
        // Run after the start, end and announce entries have been set up, so whichever entries it
        // adds or removes already show the stored values.
        adjustActivateQuietTimePreference(prefs.isQuietTimeActive());
        adjustAudioChannelSummary(prefs.getAudioChannel());

        // The stored sensibility is an int, but list values are strings; for example 8 becomes "8"
        // so findIndexOfValue can match it.
        String intValueAsString = "" + prefs.getShakePhoneSensibilityToStopMessage();
        adjustShakePhoneSensibilityToStopMessageSummary(intValueAsString);

        //selected values
        adjustMessageContentsPreference(prefs.isSpeakSender(), prefs.isSpeakMessage(), prefs.isSpeakGroupName(), speakMessageContentPref);

        // set the listener to refresh lists and summary when a setting changes
        eventsLanguagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if (LANGUAGE_PREFERENCE.equals(preference.getKey()))
                {
                    adjustLanguageSummary((String) newValue);
                }
                return true;
            }
        });

        messagesTimeFormatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if (TIME_FORMAT_PREFERENCE.equals(preference.getKey()))
                {
                    adjustTimeFormatSummary((String) newValue);
                }
                return true;
            }
        });

        speakIntroductionForSenderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if (INTRODUCTION_FOR_SENDER_PREFERENCE.equals(preference.getKey()))
                {
                    adjustIntroductionForSender((String) newValue);
                }
                return true;
            }
        });

        speakEmptyMessagesPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if (SPEAK_EMPTY_MESSAGES_PREFERENCE.equals(preference.getKey()))
                {
                    adjustEmptyMessagesTreatment((String) newValue);
                }
                return true;
            }
        });

        speakDigitsInGroupsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if (SPEAK_DIGITS_IN_GROUPS_PREFERENCE.equals(preference.getKey()))
                {
                    // The list values must be decimal strings such as "3"; Integer.parseInt throws
                    // on anything else.
                    adjustNumberOfDigitsPerGroup(Integer.parseInt((String) newValue));
                }
                return true;
            }
        });

        unknownSenderTreatmentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if (UNKNOWN_SENDER_MESSAGES_PREFERENCE.equals(preference.getKey()))
                {
                    adjustUnknownSenderTreatment((String) newValue);
                }
                return true;
            }
        });

        // Switch listeners unbox the new value and set the switch; returning true lets the
        // framework store it.
        muteMessagesIfUsingPhonePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(KEEP_PRIVACY_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newCheckValue = (boolean)newValue;
                    muteMessagesIfUsingPhonePref.setChecked(newCheckValue);
                }

                return true;
            }
        });

        muteMessagesIfPhoneInSilencePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(KEEP_PRIVACY_SILENCE_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newCheckValue = (boolean)newValue;
                    muteMessagesIfPhoneInSilencePref.setChecked(newCheckValue);
                }

                return true;
            }
        });

        shakePhoneSensibilityToStopMessagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(SHAKE_PHONE_SENSIBILITY_TO_STOP_MESSAGE_PREFERENCE.equals(preference.getKey()))
                {
                    adjustShakePhoneSensibilityToStopMessageSummary((String)newValue);
                }

                return true;
            }
        });

        audioChannelPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(AUDIO_CHANNEL_PREFERENCE.equals(preference.getKey()))
                {
                    adjustAudioChannelSummary((String)newValue);
                }

                return true;
            }
        });

        // Any change of this list opens the system notification-access screen; the chosen value is
        // still stored because true is returned.
        allowNotificationsUsingNotificationListenerServiceListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(ALLOW_NOTIFICATIONS_USING_NOTIFICATION_LISTENER_PREFERENCE.equals(preference.getKey()))
                {
                    launchAllowNotificationSettings();
                }

                return true;
            }
        });

        useNicknamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(USE_NICKNAME_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newCheckValue = (boolean)newValue;
                    useNicknamePref.setChecked(newCheckValue);
                }

                return true;
            }
        });

        speakAttachedContentsLengthPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(SPEAK_ATTACHED_CONTENTS_LENGTH_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newCheckValue = (boolean)newValue;
                    speakAttachedContentsLengthPref.setChecked(newCheckValue);
                }

                return true;
            }
        });

        translateAbbreviationsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(TRANSLATE_ABBREVIATIONS_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newCheckValue = (boolean)newValue;
                    translateAbbreviationsPref.setChecked(newCheckValue);
                }

                return true;
            }
        });

        excludeWordsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(NOTIFICATION_EXCLUDE_WORDS.equals(preference.getKey()))
                {
                    // The raw text is split into words by PreferencesHelper, so the summary shows
                    // the parsed list and not the raw text.
                    List<String> newWords = PreferencesHelper.buildListOfWords((String)newValue);
                    adjustSummaryToListOfWords(newWords, excludeWordsPref);
                }

                return true;
            }
        });

        warnWhenLeavingIncognitoPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(WARN_WHEN_LEAVING_INCOGNITO_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newCheckValue = (boolean)newValue;
                    warnWhenLeavingIncognitoPref.setChecked(newCheckValue);
                }

                return true;
            }
        });

        changeVolumeWhenSpeakingPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(CHANGE_VOLUME_WHEN_SPEAKING_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newCheckValue = (boolean)newValue;
                    changeVolumeWhenSpeakingPref.setChecked(newCheckValue);
                }

                return true;
            }
        });

        // The three quiet-time listeners that follow, and this one, update the mirror and the
        // screen first, then push the mirror to the main view and alarms, so the pushed set
        // already holds the new value.
        activeQuietTimePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(ACTIVE_QUIET_TIME_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newCheckValue = (boolean)newValue;
                    adjustActivateQuietTimePreference(newCheckValue);
                    updateQuietTimeValuesInMainView();
                }

                return true;
            }
        });

        startQuietTimePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(START_QUIET_TIME_PREFERENCE.equals(preference.getKey()))
                {
                    String newStringValue = (String)newValue;
                    adjustStartQuietTime(newStringValue);
                    updateQuietTimeValuesInMainView();
                }

                return true;
            }
        });

        endQuietTimePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(END_QUIET_TIME_PREFERENCE.equals(preference.getKey()))
                {
                    String newStringValue = (String)newValue;
                    adjustEndQuietTime(newStringValue);
                    updateQuietTimeValuesInMainView();
                }

                return true;
            }
        });

        announceQuietTimePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if(ANNOUNCE_QUIET_TIME_PREFERENCE.equals(preference.getKey()))
                {
                    boolean newBooleanValue = (boolean)newValue;
                    adjustAnnounceQuietTime(newBooleanValue);
                    updateQuietTimeValuesInMainView();
                }

                return true;
            }
        });

        speakMessageContentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Starts as true so that a call for any other key still lets the change through;
                // only a failed validation returns false.
                boolean validated = true;

                if(SPEAK_MESSAGE_CONTENTS_PREFERENCE.equals(preference.getKey()))
                {
                    // newValue is the set of selected list values for the multi-select preference.
                    HashSet<String> newVal = (HashSet<String>) newValue;
                    validated = validateSpeakMessageContentsPreferenceChange(newVal, speakMessageContentPref);
                }

                return validated;
            }
        });

        // No change listener is attached here; this entry acts only as a button that opens the
        // system voice settings.
        Preference manageVoicesPref = findPreference(MANAGE_VOICES_PREFERENCE);

        manageVoicesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                launchActivityToManageVoices();
                // Returning false marks the click as not handled, so the preference's default
                // click handling still runs after the launch.
                return false;
            }
        });
    }

    /**
     * Supplies the adapter that receives quiet-time changes; until it is called,
     * updateQuietTimeValuesInMainView does nothing.
     */
    public void setPageAdapter(TabsPagerAdapter pagerAdapter)
    {
        this.pagerAdapter = pagerAdapter;
    }

    /**
     * Does nothing beyond the base class; each accepted change is already stored when its listener
     * returns true.
     */
    @Override
    public void onPause()
    {
        super.onPause();

    }
}
