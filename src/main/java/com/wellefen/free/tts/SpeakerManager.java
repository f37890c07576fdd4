package com.wellefen.free.tts;

import android.content.Context;

import com.wellefen.free.preferences.PreferencesDto;

/**
 * Manages all the Text to Speech. Initializes and gest default speech engine, etc.
 *
 */
public class SpeakerManager {

	// context
	private Context ctx;

	// the text speaker
	private TextSpeaker speaker = new TextSpeaker();

	/**
	 * Initialization of the Speaker.
	 * @param context
	 */
	public void init(Context context) {
		this.ctx = context;
	}

	/**
	 * Starts speaking with the passed preferences
	 * @param preferencesDto
	 * @param msg
	 */
	public void speak(PreferencesDto preferencesDto, String msg) {
		// Each message gets its own TextSpeaker, so a message that comes while another is still
		// being spoken does not replace its engine or text; end and isFinishTalking act on the last.
		speaker = new TextSpeaker();
		speaker.init(ctx);
		speaker.setVolume(preferencesDto.getVolume());
		speaker.setSpeechRate(preferencesDto.getSpeedRate());
		speaker.setLanguage(preferencesDto.getLanguage());
		speaker.setSilenceIfUsingPhone(preferencesDto.isMuteIfUsingPhone());
		speaker.setShakePhoneSensibility(preferencesDto.getShakePhoneSensibilityToStopMessage());
		speaker.setAudioChannel(preferencesDto.getAudioChannel());
		speaker.setUpdateVolume(preferencesDto.isUpdateVolume());
		speaker.setTextToSay(msg);
		// Speaking runs on its own thread and this returns at once; callers poll isFinishTalking
		// to learn when it is done.
		new Thread(speaker).start();
	}

	/**
	 * Stops the speaker and releases its engine
	 */
	public void end() {
		// Releases the engine, which also stops speech still in progress.
		speaker.end();
	}

	/**
	 * Finish to talk class to check the end of talking
	 * @return
	 */
	public synchronized boolean isFinishTalking() {
		return speaker.isFinishTalking();
	}

}
