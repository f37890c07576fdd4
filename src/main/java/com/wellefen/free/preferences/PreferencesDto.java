/*
 * Holds one snapshot of the speech settings as plain mutable fields with matching getters and
 * setters, none of which check or convert their input. The string constants are the allowed values
 * of the string-valued settings and the entries of the speak_message_contents set.
 * PreferencesHelper.readPreferences creates an instance and fills it from stored preferences.
 * Field initializers matter only where that reader does not always call the setter, as with the
 * three speak flags and peopleSpeaking.
 */
package com.wellefen.free.preferences;

import java.util.List;

public class PreferencesDto {
	/**
	 * Values kept in peopleSpeaking; PreferencesHelper falls back to ALL when nothing is stored
	 * under its key.
	 */
	public static final String PEOPLE_SPEAKING_ALL = "ALL";
	public static final String PEOPLE_SPEAKING_NOBODY = "NOBODY";
	public static final String PEOPLE_SPEAKING_SELECTION = "SELECTION";
	
	
	/**
	 * Values for senderIntroduction; the reader's default literal "NAME" equals
	 * SENDER_INTRODUCTION_NAME, so the two must change together.
	 */
	public static final String SENDER_INTRODUCTION_NAME = "NAME";
	public static final String SENDER_INTRODUCTION_CONTACT_SAYS= "CONTACT_SAYS";
	public static final String SENDER_INTRODUCTION_MESSAGE_FROM_CONTACT = "MESSAGE_FROM_CONTACT";
	
	/**
	 * Values for emptyMessagesTreatment; the reader defaults to ASSUME_EMOTICONS.
	 */
	public static final String EMPTY_MESSAGES_TRY_TO_SPEAK = "TRY_TO_SPEAK";
	public static final String EMPTY_MESSAGES_ASSUME_EMOTICONS = "ASSUME_EMOTICONS";
	public static final String EMPTY_MESSAGES_SPEAK_SENDER = "SPEAK_SENDER";
	public static final String EMPTY_MESSAGES_DO_NOT_SAY = "DO_NOT_SAY";
	
	/**
	 * Values for unknownSenderTreatment; the reader defaults to SPEAK_A_CONTACT.
	 */
	public static final String UNKNOWN_SENDER_SPEAK_NUMBER = "SPEAK_NUMBER";
	public static final String UNKNOWN_SENDER_SPEAK_A_CONTACT = "SPEAK_A_CONTACT";
	public static final String UNKNOWN_SENDER_DO_NOT_SPEAK = "DO_NOT_SPEAK";
	
	/**
	 * Entries of the speak_message_contents string set; when that set is not stored, the reader
	 * treats the sender and message entries as checked and the group entry as unchecked.
	 */
	public static final String SPEAK_SENDER_CHECKED = "speak-sender-checked";
	public static final String SPEAK_MESSAGE_CHECKED = "speak-message-checked";
	public static final String SPEAK_GROUP_CHECKED = "speak-group-checked";
	
	
	private String language;
	private String senderIntroduction;
	/**
	 * Raw stored volume; the reader's default comes from FragmentSettings.DEFAULT_VOLUME.
	 */
	private int volume;
	/**
	 * Speech speed multiplier built by the reader from a percentage: 1 means normal speed, and a
	 * stored 25 becomes 1.25.
	 */
	private float speedRate;
	/**
	 * Parsed from a string preference, 3 when unset.
	 */
	private int numberOfDigitsWhenSpeakingPhone;
	/**
	 * Both mute flags are copied from the keep_privacy and keep_privacy_silence preferences, which
	 * default to false and true.
	 */
	private boolean muteIfUsingPhone;
	private boolean muteIfPhoneInSilence;
	/**
	 * Starts as ALL so the value holds even if reading the separate preferences file fails.
	 */
	private String peopleSpeaking = PEOPLE_SPEAKING_ALL;
	/**
	 * The true initializer matches the reader's default, and the reader overwrites it anyway.
	 */
	private boolean useNickname = true;
	private String emptyMessagesTreatment;
	/**
	 * These three stay false unless the reader finds the matching entry in the
	 * speak_message_contents set, because it only ever sets them to true.
	 */
	private boolean speakGroupName = false;
	private boolean speakSender = false;
	private boolean speakMessage = false;
	private boolean translateAbbreviations = true;
	private boolean speakContentsLength = true;
	private String unknownSenderTreatment;
	/**
	 * Null on a new instance; the reader always stores a list, which is empty when no words are
	 * saved.
	 */
	private List<String> excludeWordList;
	/**
	 * The reader's default is "FULL24H".
	 */
	private String timeFormat;
	private boolean warnLeavingIncognito = true;
	
	/**
	 * Overwritten by the reader, which defaults it to true when unset.
	 */
	private boolean quietTimeActive = false;
	/**
	 * Kept as text such as "23:00"; nothing in this class parses or checks the format.
	 */
	private String startQuietTime;
	private String endQuietTime;
	private boolean announceQuietTime;
	/**
	 * Parsed from a string preference, 8 when unset.
	 */
	private int shakePhoneSensibilityToStopMessage;
	/**
	 * Stored text whose reader default is "default-channel-checked".
	 */
	private String audioChannel;
	private boolean updateVolume;
	
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public float getSpeedRate() {
		return speedRate;
	}
	/**
	 * Stores any value, including zero or negative ones, without checking.
	 */
	public void setSpeedRate(float speedRate) {
		this.speedRate = speedRate;
	}
	public int getNumberOfDigitsWhenSpeakingPhone() {
		return numberOfDigitsWhenSpeakingPhone;
	}
	public void setNumberOfDigitsWhenSpeakingPhone(
			int numberOfDigitsWhenSpeakingPhone) {
		this.numberOfDigitsWhenSpeakingPhone = numberOfDigitsWhenSpeakingPhone;
	}
	
	public boolean isMuteIfUsingPhone() {
		return muteIfUsingPhone;
	}
	public void setMuteIfUsingPhone(boolean muteIfUsingPhone) {
		this.muteIfUsingPhone = muteIfUsingPhone;
	}
	public boolean isMuteIfPhoneInSilence() {
		return muteIfPhoneInSilence;
	}
	public void setMuteIfPhoneInSilence(boolean muteIfPhoneInSilence) {
		this.muteIfPhoneInSilence = muteIfPhoneInSilence;
	}
	public String getPeopleSpeaking() {
		return peopleSpeaking;
	}
	public void setPeopleSpeaking(String peopleSpeaking) {
		this.peopleSpeaking = peopleSpeaking; 
	}
	
	public String getSenderIntroduction() {
		return senderIntroduction;
	}
	public void setSenderIntroduction(String senderIntroduction) {
		this.senderIntroduction = senderIntroduction;
	}
	public boolean isUseNickname() {
		return useNickname;
	}
	public void setUseNickname(boolean useNickname) {
		this.useNickname = useNickname;
	}
	public String getEmptyMessagesTreatment() {
		return emptyMessagesTreatment;
	}
	public void setEmptyMessagesTreatment(String emptyMessagesTreatment) {
		this.emptyMessagesTreatment = emptyMessagesTreatment;
	}
	
	public boolean isTranslateAbbreviations() {
		return translateAbbreviations;
	}
	public void setTranslateAbbreviations(boolean translateAbbreviations) {
		this.translateAbbreviations = translateAbbreviations;
	}
	public boolean isSpeakContentsLength() {
		return speakContentsLength;
	}
	public void setSpeakContentsLength(boolean speakContentsLength) {
		this.speakContentsLength = speakContentsLength;
	}
	public String getUnknownSenderTreatment() {
		return unknownSenderTreatment;
	}
	public void setUnknownSenderTreatment(String unknownSenderTreatment) {
		this.unknownSenderTreatment = unknownSenderTreatment;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<String> getExcludeWordList() {
		return excludeWordList;
	}
	public void setExcludeWordList(List<String> excludeWordList) {
		this.excludeWordList = excludeWordList;
	}
	
	public String getTimeFormat() {
		return timeFormat;
	}
	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}
	
	public boolean isWarnLeavingIncognito() {
		return warnLeavingIncognito;
	}
	public void setWarnLeavingIncognito(boolean warnLeavingIncognito) {
		this.warnLeavingIncognito = warnLeavingIncognito;
	}
	
	public boolean isQuietTimeActive() {
		return quietTimeActive;
	}
	public void setQuietTimeActive(boolean quietTimeActive) {
		this.quietTimeActive = quietTimeActive;
	}
	public String getStartQuietTime() {
		return startQuietTime;
	}
	public void setStartQuietTime(String startQuietTime) {
		this.startQuietTime = startQuietTime;
	}
	public String getEndQuietTime() {
		return endQuietTime;
	}
	public void setEndQuietTime(String endQuietTime) {
		this.endQuietTime = endQuietTime;
	}
	public boolean isAnnounceQuietTime() {
		return announceQuietTime;
	}
	public void setAnnounceQuietTime(boolean announceQuietTime) {
		this.announceQuietTime = announceQuietTime;
	}
	
	public int getShakePhoneSensibilityToStopMessage() {
		return shakePhoneSensibilityToStopMessage;
	}
	public void setShakePhoneSensibilityToStopMessage(
			int shakePhoneSensibilityToStopMessage) {
		this.shakePhoneSensibilityToStopMessage = shakePhoneSensibilityToStopMessage;
	}
	
	public boolean isSpeakGroupName() {
		return speakGroupName;
	}
	public void setSpeakGroupName(boolean speakGroupName) {
		this.speakGroupName = speakGroupName;
	}
	public boolean isSpeakSender() {
		return speakSender;
	}
	public void setSpeakSender(boolean speakSender) {
		this.speakSender = speakSender;
	}
	public boolean isSpeakMessage() {
		return speakMessage;
	}
	public void setSpeakMessage(boolean speakMessage) {
		this.speakMessage = speakMessage;
	}
	public String getAudioChannel() {
		return audioChannel;
	}
	public void setAudioChannel(String audioChannel) {
		this.audioChannel = audioChannel;
	}
	public boolean isUpdateVolume() {
		return updateVolume;
	}
	public void setUpdateVolume(boolean updateVolume) {
		this.updateVolume = updateVolume;
	}
	
	
}
