package com.wellefen.free.model;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.wellefen.free.R;
import com.wellefen.free.notifications.IncomingNotification;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.quiettime.QuietScheduleHelper;
import com.wellefen.free.tts.SpeakerManager;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class TalkingContactActionsBusiness {
	
	public final static String ACTION_NEW_WHATSAPP = "NEW_WHATSAPP";

	private SpeakerManager speaker = new SpeakerManager();
	private GroupBusiness groupBusiness = new GroupBusiness();
	private TalkingContactBusiness business= new TalkingContactBusiness();
	
		/**
		 * When the privacy flag is off, this is always true; otherwise only the normal ringer mode
		 * allows speaking.
		 */
		private boolean notInPrivateMode(Context context, boolean keepPrivacyIfPhoneInSilence)
		{
			boolean canSpeak = true;
			
			if(keepPrivacyIfPhoneInSilence)
			{
		
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	
				switch (audioManager.getRingerMode()) {
				    case AudioManager.RINGER_MODE_VIBRATE:
				    	canSpeak = false;
				        break;
				    case AudioManager.RINGER_MODE_NORMAL:
				    	canSpeak = true;
				        break;
				    case AudioManager.RINGER_MODE_SILENT:
				    	canSpeak = false;
				        break;            
				}
			}
			return canSpeak;
		}
		
		private void launchToSpeakMessage(Context context, PreferencesDto prefs, String textToSay) {
			
			// The speaker is initialised again before every message.
			speaker.init(context);
			speaker.speak(prefs, textToSay);
		}
		
		/**
		 * Errors are swallowed so that a failing group insert never stops the notification from
		 * being spoken.
		 */
		private void processNewGroupCreation(IncomingNotification notif, Context context) {

			
			try
			{
				//Find the group by name or create it if does not exist
				if(notif.isGroupNotification())
				{
					Group newGroup = new Group();
					newGroup.setName(notif.getGroup());
					groupBusiness.insertIfNotExist(newGroup, context);
				}
			}catch(Exception e)
			{
				
			}				
		}
		
	/**
	 * The wake lock keeps the CPU running until speaking has been handed off, and the finally
	 * block releases it even when a step throws.
	 */
	public void performIncomingNotificationProcess(Context context, IncomingNotification notif, PreferencesDto prefs )
	{
		
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		
		try
		{
		    
			wl.acquire();

			// Runs before any filter, so every notification is stored and broadcast, even ones
			// that are never spoken.
			storeNotificationAndSendBroadCast(context, notif);

			boolean speakNotification = notificationHasToBeSpoken(context, notif, prefs);

			//if the message is only emoticons, do no speak it above anything but maybe speak we received from sender
			if(speakNotification && StringHelper.onlyEmoticons(notif.getMessage()))
			{
				// This may replace the message with "" or a stock phrase, and every later step
				// uses the replaced text.
				speakNotification = processEmptyMessage(context, notif, prefs);
				
			}
			
			//handle senders that are only a phone number
			if(speakNotification)
			{
				// This may rewrite the sender, so the nickname and selection lookups below use the
				// rewritten value.
				speakNotification = processUnknownSender(context, notif, prefs);
			}
			
			// Runs whether or not the message is spoken, so groups are recorded even while muted.
			processNewGroupCreation(notif, context);	

			if(speakNotification)
			{	
				
				String textToSay = null;
				String nickName = null;
				String groupNickName = null;
				
				if(prefs.isUseNickname())
				{
					//It could be a group or and single chat message
					nickName = getNickNameIfAvailable(context, notif.getSender());
					
					if(notif.isGroupNotification())
					{
						groupNickName= getNickNameIfAvailable(context, notif.getGroup());
					}
				}
				
				//if speaking selection find all the people to be spoken and check if the speaker should be talking
				if("SELECTION".compareTo(prefs.getPeopleSpeaking())==0 )
				{
					
					if(notif.isGroupNotification())
					{
						
						// In a selected group, an unknown sender is spoken; only a known sender
						// with speakAloud off is muted.
						TalkingContact group = business.findSpeakingContactByName(notif.getGroup(),context);
						
						if(group == null)
						{
							//the group is not selected to be spoken
							speakNotification = false;
						}
						else
						{
							TalkingContact contact = business.findByName(notif.getSender(), context);
							
							//speak unless the sender is known and muted
							if(contact != null && !contact.isSpeakAloud())
							{
								//keep not speaking this		
								speakNotification = false;
							}
							else
							{
								speakNotification = true;
							}
						
						}
					}
					else
					{
						//only the sender must be checked
						TalkingContact contact = business.findSpeakingContactByName(notif.getSender(), context);
						
						if(contact == null)
						{
							speakNotification = false;
						}
					}						
					
				}
							
				if(speakNotification)
				{
					textToSay = business.getTextForNotification(context,notif, nickName, groupNickName, prefs);
				}

				// A message is dropped if any excluded word appears anywhere in it.
				if(StringHelper.isNotEmpty(textToSay) && filterNotification(textToSay, prefs.getExcludeWordList()))
				{
					launchToSpeakMessage(context,prefs, textToSay);
				}
				
			}
			
		}catch (Exception e)
		{
			//ignore errors, the notification is just not spoken
		}
		finally
		{
			 wl.release();
		}
	}


	/**
	 * An empty exclusion list always allows the text. Matching is by substring, so excluding "art"
	 * also blocks "party".
	 */
	public boolean filterNotification(String textToSay, List<String> excludeWordList) {

		boolean sayText = true;
		if(excludeWordList.size() > 0 )
		{
			if(containsOneWord(textToSay, excludeWordList))
			{
				sayText = false;
			}
		}
		
		return sayText;
	}



	private void storeNotificationAndSendBroadCast(Context context, IncomingNotification notif) {
		try
		{	
			//Create a message for the notification
			Message message = new Message();
			
			DateTime now = DateTime.now(TimeZone.getDefault());
			
			message.setDate(now);
			message.setMessage(notif.getMessage());
			message.setSender(notif.getSender());
			message.setGroup(notif.getGroup());
			message.setIsGroup(notif.isGroupNotification());
			
			MessagesBusiness messagesBusiness = new MessagesBusiness();
			messagesBusiness.insert(message);
			
			
			//Send broadcast
			Intent broadCastIntent = new Intent(ACTION_NEW_WHATSAPP);
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent);
		}
		catch(Exception e)
		{
			//ignore the send
		}
	}
	
	/**
	 * Stops at the first match. Any exception gives false, which means the text is spoken.
	 */
	private boolean containsOneWord(String textToSay, List<String> wordList)
	{
		boolean included = false;
		try
		{
				int i = 0;
				while(i < wordList.size() && !included)
				{
					included  = Pattern.compile(Pattern.quote( wordList.get(i)), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(textToSay).find();
					i++;
				}
		}catch(Exception e)
		{
			//ignore exception, return not included
		}
		return included;
	}

	/**
	 * A blank nickname is treated as absent, so null is returned.
	 */
	private String getNickNameIfAvailable(Context context, String name) {
		
		String nickName = null;
		
		TalkingContact contact = business.findByName(name, context);
    	
    	if(contact!= null)
    	{
    		if(StringHelper.isNotEmpty(contact.getNickName()))
    		{
    			nickName = contact.getNickName();
    		}
    	}
    	
    	return nickName;
	}

	private boolean notificationHasToBeSpoken(Context context, IncomingNotification notification, PreferencesDto prefs) {
		// store notification to ensure the last spoken contact data
		
		
		LastSpokenNotificationMarkHelper notificationMarkHelper =  new LastSpokenNotificationMarkHelper();
		// The mark is written before any check, so it is recorded even for messages that end
		// up not spoken.
		notificationMarkHelper.writeLastSpokenNotification(context, notification.getSender(), notification.getMessage());

		boolean speakNotification = true;
		// if the app must not read none of the messages do not continue and
		// reject the message
		if ("NOBODY".compareTo(prefs.getPeopleSpeaking()) == 0) {
			speakNotification = false;
		}

		// if privacy is kept and the phone is silent or vibrating reject the message
		if (speakNotification) {
			speakNotification = notInPrivateMode(context, prefs.isMuteIfPhoneInSilence());
		}

		// if in quiet schedule do not speak
		if (speakNotification) {
			QuietScheduleHelper quietScheduleHelper = new QuietScheduleHelper();

			if (!quietScheduleHelper.inQuietSchedule(prefs)) {
				speakNotification = true;
			} else {
				speakNotification = false;
			}
		}
		return speakNotification;
	}
	
	/**
	 * Decides what to do with a message that contains only emoticons
	 */
	private boolean processEmptyMessage(Context context, IncomingNotification notification, PreferencesDto prefs) {
		
		
		boolean speakNotification = true;
		String treatment = prefs.getEmptyMessagesTreatment();
		
		// An unrecognised treatment leaves the message unchanged and speaks it.
		if ("DO_NOT_SAY".compareTo(treatment) == 0) {
			//if no better option just ignore the message
			speakNotification = false;
		}
		else if("SPEAK_SENDER".compareTo(treatment)==0)
		{
			notification.setMessage("");
		}
		else if("TRY_TO_SPEAK".compareTo(treatment)==0)
		{
			// the message is spoken as it is
		}
		else if("ASSUME_EMOTICONS".compareTo(treatment)==0)
		{
			String emoticonsMessage = context.getResources().getString(R.string.Say_emoticons);
			notification.setMessage(emoticonsMessage);
		}
		
		return speakNotification;
	}
	
	/**
	 * Only senders that parse as valid phone numbers are changed. Any error keeps the sender and
	 * still allows speaking.
	 */
	private boolean processUnknownSender(Context context, IncomingNotification notif, PreferencesDto prefs) {
			
		boolean speakNotification = true;
		
		try
		{
			String treatment = prefs.getUnknownSenderTreatment();			
			PhoneNumberHelper phoneNumberHelper = new PhoneNumberHelper(context);
			
			if(phoneNumberHelper.isValidNumber(notif.getSender()))
			{
				
				if( "DO_NOT_SPEAK".compareTo(treatment)==0)
				{
					speakNotification = false;
				}
				else if("SPEAK_NUMBER".compareTo(treatment)==0)
				{
					String phoneNumber = phoneNumberHelper.convertToNationalFormat(notif.getSender());
					// Spoken in groups of the chosen number of digits, separated by spaces
					String digitGroup = "(\\d{" + prefs.getNumberOfDigitsWhenSpeakingPhone() + "})(?=\\d)";
					notif.setSender(phoneNumber.replaceAll("\\D", "").replaceAll(digitGroup, "$1 "));
				}
				else if("SPEAK_A_CONTACT".compareTo(treatment)==0)
				{
					String aContactAsSender = context.getResources().getString(R.string.unkown_sender_messages_a_contact);
					notif.setSender(aContactAsSender);
				}
			}
		
			
		}
		catch(Exception e)
		{
			// keep the sender as it is
		}
		
		return speakNotification;
	}

}
