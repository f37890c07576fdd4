package com.wellefen.free.tts;

import android.content.Context;
import android.media.AudioManager;

/**
 * 
 * Manages the sound volumen of different channels
 */
public class VolumeManager {

	// Maximum volume to be configured
	public static final int MAX_VOLUME = 100;
	
	// The manager of android audio
    private AudioManager audioManager;

    // volume to apply, as a percentage of the maximum
    private int volumeSetting = MAX_VOLUME;

    // initial current volume before to update
    private int currentVolume;

	// audio channel to use
	private String audioChannel;

	/**
	 * Saves the stream's current volume, then sets it to volumeSetting percent of the stream
	 * maximum.
	 */
	public void setVolume(Context context)
	{
		// audioManager is only set here, so restoreVolume does nothing unless setVolume ran first.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		// Calling setVolume twice overwrites the saved volume with the already-changed one.
		// Integer math truncates: 75 * 15 / 100 = 11. A setting above 100 asks for more than the
		// maximum.
		if (audioManager != null)
		{
			// Get the stream type to be set volume
			int streamType = calculateStreamTypeForAudioChannel(getAudioChannel());
						
			// Get the original current volume
			currentVolume = audioManager.getStreamVolume(streamType);

			// Gets the max volume
			int maxVolume = audioManager.getStreamMaxVolume(streamType);
			
			// adjust volume to percentage of setting volume
			int newVolume = volumeSetting * maxVolume / MAX_VOLUME;
			
			// Set the volume on the message channel
	    	audioManager.setStreamVolume(streamType, newVolume, AudioManager.FLAG_VIBRATE);    	
		}
	}

	/**
	 * Puts back the volume saved by setVolume, on the stream for the current audioChannel;
	 * changing the channel in between restores a different stream.
	 */
	public void restoreVolume(Context context)
	{
		if (audioManager != null)
		{
			// Get the stream type to be set volume
			int streamType = calculateStreamTypeForAudioChannel(getAudioChannel());
				    	
	    	// Set the volume on the message channel
	    	audioManager.setStreamVolume(streamType, currentVolume, AudioManager.FLAG_VIBRATE);    	
		}
	}

	/**
	 * Calculates the proper strean type of audio manager
	 * @param audioChannelToUse
	 * @return
	 */
	private int calculateStreamTypeForAudioChannel(String audioChannelToUse) {
		// Unknown or null channels use STREAM_MUSIC; the strings must match TextSpeaker's.
		int streamType = AudioManager.STREAM_MUSIC;

		if ("music-channel-checked".equals(audioChannelToUse))
		{
			streamType = AudioManager.STREAM_MUSIC;
		}
		else if ("voicecall-channel-checked".equals(audioChannelToUse))
		{
			streamType = AudioManager.STREAM_VOICE_CALL;
		}
		else if ("alarm-channel-checked".equals(audioChannelToUse))
		{
			streamType = AudioManager.STREAM_ALARM;
		}
		else if ("notification-channel-checked".equals(audioChannelToUse))
		{
			streamType = AudioManager.STREAM_NOTIFICATION;
		}
		
		return streamType;
	}

    /**
     * @return the volumeSetting
     */
    public int getVolumeSetting() {
        return volumeSetting;
    }

    /**
     * @param volumeSetting the volumeSetting to set
     */
    public void setVolumeSetting(int volumeSetting) {
        this.volumeSetting = volumeSetting;
    }

    public int getCurrentVolume() {
		return currentVolume;
	}

	/**
	 * @return the audioChannel
	 */
	public String getAudioChannel() {
		return audioChannel;
	}

	/**
	 * @param audioChannel the audioChannel to set
	 */
	public void setAudioChannel(String audioChannel) {
		this.audioChannel = audioChannel;
	}

}
