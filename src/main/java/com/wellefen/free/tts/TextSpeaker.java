package com.wellefen.free.tts;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.wellefen.free.phone.PhoneHelper;
import com.wellefen.free.shakephone.ShakeListener;
import com.wellefen.free.shakephone.ShakePhoneBusiness;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks the specified text.
 */
public class TextSpeaker extends UtteranceProgressListener implements TextToSpeech.OnInitListener, Runnable, ShakeListener {
	
	// The default language string
    private final String DEFAULT_LANGUAGE_SELECTED = "DEFAULT";

    // The utterance id of the spoken message
    private final String WHATSAPP_MESSAGE_UTTERANCE = "WHATSAPP_MESSAGE";
    
    // Maximum number of seconds to announce message
 	private final long MAX_SECONDS_MESSAGE = 120;

	// Constant for default speech rate
	private final float DEFAULT_SPEECH_RATE = 1f;
	
	// the context
	private Context ctx;

	// the text to say
	private String textToSay;

	// the language to use
	private String language;
	
	// when engine is ready
	private boolean ttsReady = false;
	
	// the volume to use
	private int volume;

	// Speech rate
	private float speechRate = DEFAULT_SPEECH_RATE;

	// to know when ends the message
    private boolean finishSpeaking = false;
    
    // to know when ends the message
    private boolean finishTalking = false;
    
    // Manager of volume configuration
    private VolumeManager volumeManager = new VolumeManager();

    // to be on when is in silence or no
    private boolean silenceIfUsingPhone;
    
    // context for shake phone object
    private ShakePhoneBusiness shakePhoneBusiness;
    
    // sensibility to shake phone
    private int shakePhoneSensibility;

    // audio channel to use
    private String audioChannel;
    
    // indicates whether update volume or not
    private boolean updateVolume;
    
	// The engine to be used to speak
	private TextToSpeech textToSpeech;
	
	/**
	 * Inits the object
	 * @param context
	 */
	public void init(Context context) {
		this.ctx = context;
		// Reset so run() waits for this new engine's onInit, not a previous one.
		setTtsReady(false);
		
		// The engine starts asynchronously; onInit sets ttsReady from another thread, which is why
		// the flags have synchronized accessors.
		textToSpeech = new TextToSpeech(ctx, this);
        if (textToSpeech != null)
        {
        	 // Needed so onDone and onError can end the wait in talk().
        	 textToSpeech.setOnUtteranceProgressListener(this);
        }
	}
	
	/**
	 * Stops and releases the speech engine
	 */
	public void end() {
		
		// Engine is no longer needed - release it
		if (textToSpeech != null)
		{
			// Stop before shutdown so any queued speech ends.
			textToSpeech.stop();
			textToSpeech.shutdown();
			
			// Null marks the engine as released; talk() and the later steps check for it.
			textToSpeech = null;
		}
		
	}

	/**
	 * Order matters: wait for the engine, start shake detection so a shake can cut the message,
	 * set the voice, speak and block until done, then stop detection.
	 */
	@Override
	public void run ()
	{
		// Secure waiting for listener to be ready
		waitforTTSReady();

		// starts listening the shaking phone
		initShakePhoneDetection();
		
		// Updates the voice or language already initialized
		applyVoiceOrLanguage();

		// Secure talking
		talk(textToSay);

		// Ends the listening to the shaking phone
		endShakePhoneDetection();
	}

	/**
	 * Checks if properer voice or language is applied and changes the voice or language
	 */
	@SuppressWarnings("deprecation")
	private void applyVoiceOrLanguage()
	{
		boolean hasToApplyLanguage = true;

		try
		{
			// If it's using the default language selection then I check is only the prefered language in this phone
			if (DEFAULT_LANGUAGE_SELECTED.equals(language))
			{
				// With DEFAULT, the engine's default voice is tried first; if there is none or
				// setVoice fails, the language is applied instead.
				Voice voice = textToSpeech.getDefaultVoice();
				if (voice != null)
				{
					int result = textToSpeech.setVoice(voice);

					// If voice is correct and applied I don't need to check the language
					if (result == TextToSpeech.SUCCESS)
					{
						hasToApplyLanguage = false;
					}
				}
			}

			// Apply the language selected
			if (hasToApplyLanguage)
			{
				applyLanguage();
			}
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Apply language to talking engine. In case of the desired language is not finally supported it changes the language to English
	 */
	private void applyLanguage()
	{
        Locale newLanguage = calculateLanguage(language);
        
        // Any exception from here is absorbed by applyVoiceOrLanguage.
        Locale currentLanguage = textToSpeech.getLanguage();
        
        // only when the lenguage selected differs from the current language
        if (!currentLanguage.equals(newLanguage))
        {
	        int result = textToSpeech.setLanguage(newLanguage);
	        
	        // in case desired language is not finally supported for talking I change to English Locale
        	if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
        		// The result of the English fallback is not checked.
        		textToSpeech.setLanguage(Locale.ENGLISH);
	        }
        }
	}

	/**
	 * Speaks the specified message
	 * @param text
	 */
	private void talk(String text) {
	
		try
		{
			// If the engine never became ready, nothing is spoken, but finally still marks talking
			// as finished.
			if (textToSpeech != null && isTtsReady()) {
				
				boolean canSpeakMessages = true;
				
				if (silenceIfUsingPhone) 
				{
					PhoneHelper phoneHelper = new PhoneHelper();

					if (phoneHelper.isInAPhoneCall(ctx))
					{
						canSpeakMessages = false;
					}
					else
					{
						canSpeakMessages = true;
					}
				}
				
				// the text is spoken depending on the condition
				if (canSpeakMessages)
				{
					// update volume only when it is set in preferences
					if (updateVolume)
					{
						// The stream volume is changed before speaking and restored in finally,
						// even if speaking fails.
						volumeManager.setVolumeSetting(volume);
						volumeManager.setAudioChannel(this.getAudioChannel());

						volumeManager.setVolume(ctx);
					}

					// Cleared before speaking so that an earlier onDone does not end the wait at
					// once.
					setFinishSpeaking(false);

					HashMap<String, String> params = new HashMap<String, String>();
					
					setMessageInOutputChannel(params);
										
					params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, WHATSAPP_MESSAGE_UTTERANCE);

					float realVolume = 1f;
					
					if (updateVolume)
					{
						// volume is a percentage; 75 gives "0.75" as the utterance volume.
						realVolume = getVolume() / 100f;
						params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "" + realVolume);
					}
					
					textToSpeech.setSpeechRate(speechRate);
					
		            // QUEUE_ADD appends to anything already queued; the utterance id ties onDone
		            // to this message.
		            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params);
					
					// Wait until message will be finished to be announced or user shake the phone to haush it
					waitforMessageEnd();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally 
		{
			// update volume only when it is set in preferences
			if (updateVolume)
			{
				volumeManager.restoreVolume(ctx);
			}
			
			// Always set, so the poller stops whether the message was spoken, skipped or failed.
			setFinishTalking(true);
		}
	}

	/**
	 * Method to wait for the speech engine to be ready
	 */
	private void waitforTTSReady() {
		long startTime = System.currentTimeMillis();
		
		try
		{
			if (!isTtsReady())
			{
				long timeGoneSecs = 0;
				do
				{
					// Wait a moment
					Thread.sleep(200);

					// Whole seconds; gives up after 120 s if onInit never reports success.
					timeGoneSecs = ( (System.currentTimeMillis() - startTime) / 1000);

					// while the engine is not ready and the time limit is not reached
				} while (!isTtsReady() && timeGoneSecs < MAX_SECONDS_MESSAGE);
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Method to wait the listener to say queue message to finish
	 */
	private void waitforMessageEnd() {
		long startTime = System.currentTimeMillis();
		long timeGoneSecs = 0;
		boolean messageEnded = false;
		do
		{		
			try
			{
				// Wait a moment
				Thread.sleep(150);

				timeGoneSecs = ( (System.currentTimeMillis() - startTime) / 1000);

				messageEnded = isFinishSpeaking();
			}
			catch (InterruptedException e)
			{
                // An interruption ends the wait early, but the speech itself carries on.
                break;
			}
			// while the message is not finished and the time limit is not reached
		} while (!messageEnded && timeGoneSecs < MAX_SECONDS_MESSAGE);
	}

	/**
	 * Starts the shake phone detection
	 */
	private void initShakePhoneDetection() {
		shakePhoneBusiness = new ShakePhoneBusiness();
		shakePhoneBusiness.init(ctx, this, getShakePhoneSensibility());
	}

	/**
	 * Ends the shake phone detection
	 */
	private void endShakePhoneDetection() {
		if (shakePhoneBusiness != null)
		{
			shakePhoneBusiness.end();
		}
	}

	@Override
	public void onShake()
	{
		try
		{
			// Called on the sensor thread; a null engine throws here and is absorbed.
			if (textToSpeech.isSpeaking())
			{
				textToSpeech.stop();
				// Set here too, so the wait loop ends at once after stop.
				this.setFinishSpeaking(true);
			}
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Detects proper language to use and set the language
	 * @param languageToCheck
	 * @return
	 */
	private Locale calculateLanguage(String languageToCheck) {
		// Unknown or null names use the device's default locale.
		Locale localeToReturn = Locale.getDefault();

		if ("ENGLISH".equals(languageToCheck)) {
		    localeToReturn = Locale.ENGLISH;
		} else if ("SPANISH".equals(languageToCheck)) {
		    localeToReturn = new Locale("es", "ES");
		} else if ("ITALIAN".equals(languageToCheck)) {
		    localeToReturn = new Locale("it", "IT");
		} else if ("FRENCH".equals(languageToCheck)) {
		    localeToReturn = new Locale("fr", "FR");
		} else if ("GERMAN".equals(languageToCheck)) {
		    localeToReturn = new Locale("de", "DE");
		} else if ("PORTUGUESE".equals(languageToCheck)) {
		    localeToReturn = new Locale("pt", "BR");
		} else if ("HINDI".equals(languageToCheck)) {
		    localeToReturn = new Locale("hi", "IN");
		} else if ("TURKISH".equals(languageToCheck)) {
		    localeToReturn = new Locale("tr", "TR");
		} else if ("POLISH".equals(languageToCheck)) {
		    localeToReturn = new Locale("pl", "PL");
		} else if ("INDONESIAN".equals(languageToCheck)) {
		    // "in" is the language code Java's Locale uses for Indonesian.
		    localeToReturn = new Locale("in", "ID");
		}

		
		return localeToReturn;
	}

	/**
	 * Sets the proper streaming for the lenguage depending on the channel selected to speck the message into
	 * 
	 * @param params
	 */
	@SuppressWarnings("deprecation")
	private void setMessageInOutputChannel(HashMap<String, String> params) {

		// These strings must match VolumeManager's; an unknown channel adds no stream, so the
		// engine's default stream is used.
		if ("music-channel-checked".equals(getAudioChannel()))
		{
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
		}
		else if ("voicecall-channel-checked".equals(getAudioChannel()))
		{
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
		}
		else if ("alarm-channel-checked".equals(getAudioChannel()))
		{
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
		}
		else if ("notification-channel-checked".equals(getAudioChannel()))
		{
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
		}
		
	}

	@Override
	public void onInit(int status) {
		// The engine is ready when initialized successfully
        if (status == TextToSpeech.SUCCESS) {
        	// On failure ttsReady stays false, so run() waits the full 120 s and then talk() says
        	// nothing.
        	setTtsReady(true);
        }
	}

	@Override
	public void onDone(String utteranceId) {
		setFinishSpeaking(true);
	}

	@Override
	public void onError(String utteranceId) {
		// An error also ends the wait in talk().
		setFinishSpeaking(true);
	}

	@Override
	public void onStart(String utteranceId) {
		
	}

    /**
     * 
     * @return the finishSpeaking
     */
    public synchronized boolean isFinishSpeaking() {
        return finishSpeaking;
    }

    /**
     * @param finishSpeaking the finishSpeaking to set
     */
    private synchronized void setFinishSpeaking(boolean finishSpeaking) {
        this.finishSpeaking = finishSpeaking;
    }
	
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @param speechRate the speechRate to set
	 */
	public void setSpeechRate(float speechRate) {
		this.speechRate = speechRate;
	}
	
    /**
     * @return the ttsReady
     */
    private synchronized boolean isTtsReady() {
        return ttsReady;
    }

    /**
     * @param ttsReady the ttsReady to set
     */
    private synchronized void setTtsReady(boolean ttsReady) {
        this.ttsReady = ttsReady;
    }

    /**
     * 
     * @return the finishTalking
     */
    public synchronized boolean isFinishTalking() {
        return finishTalking;
    }

    /**
     * @param finishTalking the finishTalking to set
     */
    private synchronized void setFinishTalking(boolean finishTalking) {
        this.finishTalking = finishTalking;
    }

	/**
	 * @param textToSay the textToSay to set
	 */
	public void setTextToSay(String textToSay) {
		this.textToSay = textToSay;
	}

	/**
	 * @return the volume
	 */
	public int getVolume() {
		return volume;
	}

	/**
	 * @param volume the volume to set
	 */
	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * @param silenceIfUsingPhone the silenceIfUsingPhone to set
	 */
	public void setSilenceIfUsingPhone(boolean silenceIfUsingPhone) {
		this.silenceIfUsingPhone = silenceIfUsingPhone;
	}

	/**
	 * @return the sensibility
	 */
	public int getShakePhoneSensibility() {
		return shakePhoneSensibility;
	}

	/**
	 * @param sensibility the sensibility to set
	 */
	public void setShakePhoneSensibility(int sensibility) {
		this.shakePhoneSensibility = sensibility;
	}

	public String getAudioChannel() {
		return audioChannel;
	}

	public void setAudioChannel(String audioChannel) {
		this.audioChannel = audioChannel;
	}

	/**
	 * @param updateVolume the updateVolume to set
	 */
	public void setUpdateVolume(boolean updateVolume) {
		this.updateVolume = updateVolume;
	}

}
