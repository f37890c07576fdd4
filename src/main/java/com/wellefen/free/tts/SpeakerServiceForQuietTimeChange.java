package com.wellefen.free.tts;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.wellefen.free.model.StringHelper;
import com.wellefen.free.notifications.NotificationHelper;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.preferences.PreferencesHelper;

/**
 * IntentService to be launched when quite time is changed, to speak the received message.
 */
public class SpeakerServiceForQuietTimeChange extends IntentService {

    // Key of the intent extra holding the message to say
    public static final String KEY_MESSAGE_EXTRA = "messageToSay";
	
    // == Controller notifications ==
    // constant to my notification
    private final int NOTIFICATION_ID = 1;

	// Maximum number of seconds to announce message
	private final long MAX_SECONDS_MESSAGE = 130;
	
    /**
     * Default constructor to call super
     */
    public SpeakerServiceForQuietTimeChange(){
        super("SpeakerServiceForQuietTimeChange");
    }

	@Override
    public void onCreate()
    {
    	super.onCreate();

		try
		{
	        // Only for Oreo devices and above
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	        {
		        NotificationHelper notificationHelper = new NotificationHelper();
		        Notification notification = notificationHelper.createNotification(this);
		        // From Oreo on, this service must run in the foreground with a notification to
		        // keep working.
		        startForeground(NOTIFICATION_ID, notification);
	        }
		}
		catch (Exception e)
		{
		}
    }
 
    @Override
    public void onDestroy()
    {
    	super.onDestroy();

		try
		{
	        // Only for Oreo devices and above
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	        {
	            // true also removes the notification shown in onCreate.
	            stopForeground(true);
	        }
		}
		catch (Exception e)
		{
		}
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    // A partial wake lock keeps the CPU running while the message is spoken with the screen
	    // off; it is released in finally.
	    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SpeakerServiceForQuietTimeChange");

		try {
	        wl.acquire();
	        
			if (intent != null && intent.hasExtra(KEY_MESSAGE_EXTRA))
			{
				String textToSay = intent.getStringExtra(KEY_MESSAGE_EXTRA);
				
				if (StringHelper.isNotEmpty(textToSay))
				{
					PreferencesDto preferencesDto = PreferencesHelper.readPreferences(this);

					SpeakerManager speakerManager = new SpeakerManager();
					speakerManager.init(this);
					speakerManager.speak(preferencesDto, textToSay);
					// Must block here: once onHandleIntent returns, the service finishes and the
					// wake lock is released.
					waitUntilFinishedSpeaking(speakerManager);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (wl != null)
			{
				wl.release();
			}
		}
    }

	/**
	 * Method to wait the talking to finish.
	 * @param speakerManager 
	 */
	private void waitUntilFinishedSpeaking(SpeakerManager speakerManager) {
		long startTime = System.currentTimeMillis();
		
		try
		{
			long timeGoneSecs = 0;
			boolean finishTalking = false;
			do
			{
				// Wait a moment
				Thread.sleep(150);

				// Whole seconds; the 130 s cap ends the wait even if the finished flag never turns
				// true.
				timeGoneSecs = ( (System.currentTimeMillis() - startTime) / 1000);

				finishTalking = speakerManager.isFinishTalking();

				// while talking is not finished and the time limit is not reached
			} while (!finishTalking && timeGoneSecs < MAX_SECONDS_MESSAGE);
		}
		catch (InterruptedException e)
		{
			// On interruption the speech is stopped and the wait ends without rethrowing.
			speakerManager.end();
			return;
		}
		catch (Throwable e) 
		{
			speakerManager.end();
			// The engine is released before any other failure is passed on.
			throw e;
		}

		speakerManager.end();
	}
 
	@Override
	public IBinder onBind(Intent intent) {
		// Started service only; binding is not supported.
		return null;
	}
}
