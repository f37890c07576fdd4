/*
 * Reads the app's settings from two SharedPreferences stores into a PreferencesDto, and writes the
 * people-speaking choice back. readPreferences takes almost everything from the default
 * preferences, with a fallback per key. It then calls readSharedPreferences to add peopleSpeaking
 * from the private file named by PREFS_NAME. writePeopleSpeaking writes that file, and
 * buildListOfWords turns the stored exclude-word text into a list.
 */
package com.wellefen.free.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellefen.free.model.StringHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helps to store, save or recover the application preferences.
 *
 */
public class PreferencesHelper {
	
	/**
	 * Name of the private preferences file, used here only for the people-speaking choice, apart
	 * from the default preferences.
	 */
	public static final String PREFS_NAME = "WelleFenPrefs";
	/**
	 * Key under which the choice is read; writePeopleSpeaking spells the same text, leading quote
	 * included, so both must stay identical.
	 */
	private static final String PEOPLE_SPEAKING ="'people_speaking";
	
	

	/**
	 * Reads the application preferences and builds a DTO with them
	 * 
	 * @param ctx Application context
	 * @return PreferencesDto with the application preferences
	 */
	public static PreferencesDto readPreferences(Context ctx) {
		PreferencesDto preferencesDto = new PreferencesDto();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String language = prefs.getString("language", "DEFAULT");
		preferencesDto.setLanguage(language);
		String senderIntroduction =prefs.getString("speak_sender_intro", "NAME");
		preferencesDto.setSenderIntroduction(senderIntroduction);
		String emptyMessagesTreatment =prefs.getString("speak_empty_messages", "ASSUME_EMOTICONS");
		preferencesDto.setEmptyMessagesTreatment(emptyMessagesTreatment);
		String unknownSenderTreatment =prefs.getString("unkown_sender_messages", "SPEAK_A_CONTACT");
		preferencesDto.setUnknownSenderTreatment(unknownSenderTreatment);
		// Stored as one space-separated string; an unset key gives an empty list rather than null.
		String words =prefs.getString("exclude_words_list", "");
		List<String> wordList = buildListOfWords(words);
		preferencesDto.setExcludeWordList(wordList);
		String timeFormat =prefs.getString("time_format", "FULL24H");
		preferencesDto.setTimeFormat(timeFormat);
		int volume =prefs.getInt("volume", FragmentSettings.DEFAULT_VOLUME);
		preferencesDto.setVolume(volume);
		// The stored rate is a percentage offset: 25 gives 1 + 25/100 = 1.25, -50 gives 0.5, and 0
		// keeps the multiplier at 1.
		float rate = 1;
		int speedRate =prefs.getInt("speech_rate", FragmentSettings.DEFAULT_SPEED_RATE);
		if (speedRate != 0){
			// The cast to float comes first so the division keeps fractions; integer division
			// would turn 25/100 into 0.
			rate = 1 + (float)speedRate / 100; 
		}
		preferencesDto.setSpeedRate(rate);
		// Stored as text; a non-numeric value makes parseInt throw NumberFormatException out of
		// readPreferences.
		int digitGroups =Integer.parseInt(prefs.getString("speak_digits_in_groups", "3"));
		preferencesDto.setNumberOfDigitsWhenSpeakingPhone(digitGroups);
		boolean keepPrivacy =prefs.getBoolean("keep_privacy", false);
		preferencesDto.setMuteIfUsingPhone(keepPrivacy);
		boolean keepPrivacySilence =prefs.getBoolean("keep_privacy_silence", true);
		preferencesDto.setMuteIfPhoneInSilence(keepPrivacySilence);
		boolean useNickname =prefs.getBoolean("use_nickame", true);
		preferencesDto.setUseNickname(useNickname);
		boolean speakMediaLength =prefs.getBoolean("speak_attached_contents_length", true);
		preferencesDto.setSpeakContentsLength(speakMediaLength);
		boolean translateAbbreviations =prefs.getBoolean("translate_abbreviations", true);
		preferencesDto.setTranslateAbbreviations(translateAbbreviations);
		boolean warnLeavingIncognito = prefs.getBoolean("warn_leaving_incognito", true);
		preferencesDto.setWarnLeavingIncognito(warnLeavingIncognito);
		boolean quietTime = prefs.getBoolean("quiet_time1_active", true); 
		preferencesDto.setQuietTimeActive(quietTime);
		
		boolean updateVolume = prefs.getBoolean("change_volume_speaking", true); 
		preferencesDto.setUpdateVolume(updateVolume);
		
		String startQuietTime = prefs.getString("start_quiet_time1", "23:00");
		preferencesDto.setStartQuietTime(startQuietTime);
		
		String endQuietTime = prefs.getString("end_quiet_time1", "08:00");
		preferencesDto.setEndQuietTime(endQuietTime);
		
		String audioChannel = prefs.getString("audio_channel", "default-channel-checked");
		preferencesDto.setAudioChannel(audioChannel);
		
		boolean announceQuietTime =prefs.getBoolean("announce_quiet_time", true);
		preferencesDto.setAnnounceQuietTime(announceQuietTime);
		
		// Also parsed from text, with the same exception on a non-numeric value.
		int sensibility =Integer.parseInt(prefs.getString("shake_phone_sensibility_to_stop_message", "8"));
		preferencesDto.setShakePhoneSensibilityToStopMessage(sensibility);
		
		// Fallback used only when speak_message_contents is unset: sender and message checked,
		// group name not.
		Set<String> defaults = new HashSet<String>();
		defaults.add(PreferencesDto.SPEAK_SENDER_CHECKED);
		defaults.add(PreferencesDto.SPEAK_MESSAGE_CHECKED);
		
        Set<String> checked = prefs.getStringSet("speak_message_contents", defaults);
        if (null != checked){
        	Iterator<String> itr = checked.iterator();
        	// Each recognised entry turns its flag on; unknown entries are ignored, and absent
        	// ones leave the DTO's false default.
        	while (itr.hasNext()){
        		String setting = itr.next(); 
        		if (PreferencesDto.SPEAK_SENDER_CHECKED.equals(setting)){
    				preferencesDto.setSpeakSender(true);
    			}
    			if (PreferencesDto.SPEAK_MESSAGE_CHECKED.equals(setting)){
    				preferencesDto.setSpeakMessage(true);
    			}
    			if (PreferencesDto.SPEAK_GROUP_CHECKED.equals(setting)){
    				preferencesDto.setSpeakGroupName(true);
    			}
        	}
        }
        
        // Fills peopleSpeaking from the separate PREFS_NAME file, which the default preferences
        // read above do not cover.
        readSharedPreferences(ctx, preferencesDto);
		
		
		return preferencesDto;
	}

	private static void readSharedPreferences(Context ctx, PreferencesDto preferencesDto) {
		try {
			// Any exception leaves the DTO's default ALL in place.
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String value = settings.getString(PEOPLE_SPEAKING, PreferencesDto.PEOPLE_SPEAKING_ALL);
			preferencesDto.setPeopleSpeaking(value);
		} catch (Exception e) {
			//do nothing
		}
	}
	
	
	/**
	 * Saves the choice with commit, which writes synchronously; any exception is swallowed, so a
	 * failed write just leaves the previous value.
	 */
	public static void writePeopleSpeaking(Context ctx, String peopleSpeaking){
		try {
			// We need an Editor object to make preference changes.
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("'people_speaking", peopleSpeaking);
			// Commit the edits!
			editor.commit();
		} catch (Exception e) {
			//do nothing
		}
	}
	
	
	/**
	 * Splits on single spaces and trims each piece, keeping only pieces that pass
	 * StringHelper.isNotEmpty; "hi  there" splits into "hi", "" and "there". Input that isNotEmpty
	 * rejects yields an empty list, never null.
	 */
	public static List<String>  buildListOfWords (String words){
		List<String> wordsList = new ArrayList<String>();
		
		if (StringHelper.isNotEmpty(words)){
			String[] singleWords = words.split(" ");
			for (String word : singleWords) {
				if (StringHelper.isNotEmpty(word)){
					String trimmedWord = word.trim();
					wordsList.add(trimmedWord);
				}
			}
		}
		return wordsList;
	}
}
