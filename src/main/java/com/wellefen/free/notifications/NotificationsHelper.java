package com.wellefen.free.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.wellefen.free.R;
import com.wellefen.free.model.LastSpokenNotificationMark;
import com.wellefen.free.model.LastSpokenNotificationMarkHelper;
import com.wellefen.free.model.StringHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives a notification, parses it (into one or many lines) and returns the incoming notifications ready to be processed
 
 * The lines are read from the views with ViewID >= 16909019.
 * The view with the title id holds the title, which is the group name or the personal contact.
*/

public class NotificationsHelper {

    /**
     * Views whose id is at or above this value are taken as lines; the test is numeric, so every
     * larger id counts too.
     */
    private static final int ID_FIRST_LINE = 16909019;
    private static final int ID_TITLE = android.R.id.title;

    /**
     * A colon preceded by more than this many characters is treated as part of the message, not as
     * a sender separator.
     */
    private static final int MAX_USERNAME_LENGTH = 35;
    /**
     * The message word must start before this index in the second line; index 49 qualifies, 50
     * does not.
     */
    private static final int FIRST_INDEX_OF_MESSAGE = 50;

    static private String EXTRA_KEY_TITLE = "android.title";
    static private String EXTRA_KEY_LINES = "android.textLines";

    static private String WHATSAPP_TITLE = "WhatsApp";
    /**
     * Given a package name and a notification, it will return the list of notifications to speak, if needed.
     * @param ctx
     * @param senderApp
     * @param notification
     * @return
     */
    public List<IncomingNotification> buildNotificationsToSpeak(Context ctx, String senderApp, Notification notification){
        // Never returns null: a null or unlisted package, or any exception while parsing, gives an
        // empty list.
        List<IncomingNotification> notifList = new ArrayList<IncomingNotification>();
        if (senderApp != null){
            try{
                if (acceptedApplicationSender(senderApp))
                    this.extractNotificationInfo(ctx, notifList, notification);
            }
            catch (Exception ex){
            }
        }
        return notifList;
    }

    /**
     * Extracts the notifications information
     * @param ctx
     * @param notifList
     * @param notification
     */
    private void extractNotificationInfo(Context ctx, List<IncomingNotification> notifList, Notification notification) {
        ParsedNotification parsedNotification = new ParsedNotification();
        int firstLine = NotificationsHelper.ID_FIRST_LINE;
        // Fills the title and lines from the bigContentView actions or from the extras; on failure
        // the lines stay empty and nothing is spoken.
        this.parseNotification(parsedNotification, notification, firstLine);
        
        int linesRead = parsedNotification.getLines().size();
        if (linesRead > 0){
        	List<IncomingNotification> parsedNotifList = new ArrayList<IncomingNotification>(linesRead);
        	// A non-empty tickerText selects the plain line parser; otherwise the lines pass
        	// through PreprocessNotification, which keeps them only in the newer layout.
        	if (notification.tickerText != null && notification.tickerText.length() > 0)
        		ParseNotificationListFromNotification (parsedNotification, parsedNotifList);
        	else
        		ParseNotificationListFromNotificationWithType2 (ctx, parsedNotification, parsedNotifList);
        	// Guarantees at least one entry, so the last index used by filterNotificationsToSpeak
        	// is never -1.
        	if (parsedNotifList.size() > 0)
        			this.filterNotificationsToSpeak(ctx, parsedNotifList, notifList);
        }
    }

	/**
	 * Process the parsedNotification and fill notifList with all the IncomingNotifications
	 * @param parsedNotification
	 * @param notifList
	 */
	private void ParseNotificationListFromNotification(ParsedNotification parsedNotification,
			List<IncomingNotification> notifList) {
		int linesRead = parsedNotification.getLines().size();
		for (int i = 0; i < linesRead; i++ ){
			  IncomingNotification notif = new IncomingNotification();
			  String line = parsedNotification.getLines().get(i);
              this.extractGroupSenderAndMessage(line, parsedNotification.getTitle(), notif );
			  notifList.add(notif);
		}	
	}


	/**
	 * Verifies if lastParsedNotif is equal to lastSpokenNotif
	 * @param lastSpokenNotif
	 * @param lastParsedNotif
	 * @return
	 */
	private boolean equals(LastSpokenNotificationMark lastSpokenNotif,
			IncomingNotification lastParsedNotif) {
		// The group is not compared, so the same sender and message in two groups count as equal.
		boolean equals = StringHelper.areEquals(lastParsedNotif.getMessage(), lastSpokenNotif.getMessage());
		if (equals)
			equals = StringHelper.areEquals(lastParsedNotif.getSender(), lastSpokenNotif.getSender());
		return equals;
	}

	/**
	 * Finds the LastSpokenNotification inside the ParsedNotifications list,
	 * searching from the last one backwards.
	 * 
	 * @param lastSpokenNotification
	 * @param parsedNotifList
	 * @return the index found, or -1 if not found
	 */
	private int findInParsedNotifications(
			LastSpokenNotificationMark lastSpokenNotification,
			List<IncomingNotification> parsedNotifList) {
		int indexFound = -1;
		 // Iterate into all parsed notifications and find LastSpokenNotif
		boolean found = false;
		// Searching backwards returns the latest match when the same sender and message appear
		// more than once.
		for ( int i = parsedNotifList.size() - 1; i >= 0 && !found; i--){
			if (equals (lastSpokenNotification, parsedNotifList.get(i))){
				found = true;
				indexFound = i;
			}
		}
		return indexFound;
	}

	/**
	 * Find the LastSpokenNotification mark in the list of ParsedNotifications
	 * and fill notifListToSpeak with the notifications after it
	 * @param parsedNotifList
	 * @param notifListToSpeak
	 */
	private void filterNotificationsToSpeak(Context ctx, List<IncomingNotification> parsedNotifList,
			List<IncomingNotification> notifListToSpeak) {
		LastSpokenNotificationMarkHelper markHelper = new LastSpokenNotificationMarkHelper();
		LastSpokenNotificationMark lastSpokenNotification = markHelper.getLastSpokenNotification(ctx);
		int lastParsedNotificationIndex = parsedNotifList.size() - 1;
		// Without a usable mark only the newest line is spoken. Example with five parsed lines:
		// mark at index 2 speaks 3 and 4, mark at index 4 speaks nothing, mark not found speaks
		// only 4.
		if (lastSpokenNotification.hasMessageOrSender()){
			int foundInParsedNotifications = this.findInParsedNotifications(lastSpokenNotification, parsedNotifList);
			if (foundInParsedNotifications != lastParsedNotificationIndex){
				if (foundInParsedNotifications == -1){
					notifListToSpeak.add(parsedNotifList.get(lastParsedNotificationIndex));
				}
				else{
					for (int i = foundInParsedNotifications + 1; i < parsedNotifList.size(); i++){
						notifListToSpeak.add(parsedNotifList.get(i));
					}
				}
			}
		}
		else
			notifListToSpeak.add(parsedNotifList.get(lastParsedNotificationIndex));
	}

    private boolean calculateIsSingleContactWithColon(String[] partsByColon, String title){
        boolean isSingleContactWithColon = false;

        // Outside the "WhatsApp" title, a colon belongs to the message when the text before it
        // is too long for a user name or the text after it starts with '/' or a digit
        if ( WHATSAPP_TITLE.compareTo(title) != 0){
            if (partsByColon.length >= 2) {
                if (partsByColon[0].length() > MAX_USERNAME_LENGTH || (partsByColon[1] != null && !partsByColon[1].isEmpty() && (partsByColon[1].charAt(0) == '/' || Character.isDigit(partsByColon[1].charAt(0))))) {
                    isSingleContactWithColon = true;
                }
            }
        }
        return isSingleContactWithColon;
    }

	/**
	 * Receives a line, a title and fill the receives group sender and message
	 * - When it is a personal communication, the line is in the form: sender : message
	 *    Except if it is a voice or video message, which contains a time
	 *    In this last case the partsByColon.length == 2
	 * - When it is a group communication the line is in the form : sender @ group : message
	 * @param line to parser
	 * @param title group or personal contact
	 * @param notif notification ouput variable filled with the group the sender and the message
	 */
	public void extractGroupSenderAndMessage(String line, String title,
			IncomingNotification notif) {
		// Sender and message are cleared and the group left untouched when either input is null.
		if (line == null || title == null){
			notif.setSender(null);
			notif.setMessage(null);
		}
		else{
			// A duration adds a colon of its own: "Voice message (0:12)" splits into two parts and
			// is then kept whole as the title's message.
			boolean isVideoOrVoice = isAVideoOrVoiceMessage(line);

			// A line without any colon gives one part and is read as a personal message from the
			// title, e.g. "hello" in a chat titled "Ana".
			String [] partsByColon = line.split(":");
			String beforeDosPuntos = partsByColon[0];
			// A colon that is part of the message must not split the line
			boolean isSingleContactWithColon = calculateIsSingleContactWithColon(partsByColon,title);

			// Video or audio or short line: personal communication, the sender is the title
			if (partsByColon.length == 1 || (isVideoOrVoice && partsByColon.length == 2) || isSingleContactWithColon){
				notif.setSender(title.trim());
				notif.setGroup(null); // Group does not exists on personal lines
				if (!isVideoOrVoice) {
					if (isSingleContactWithColon)
						notif.setMessage(line.trim());
					else
						notif.setMessage(beforeDosPuntos.trim());
				} else {
					notif.setMessage(line); // The line is kept untrimmed
				}
			}
			else{
				// The line message is in the group message format:
				//   sender @ group : message
				String afterDosPuntos = StringHelper.concatenateArray(partsByColon, 1, ":");
				notif.setMessage(afterDosPuntos.trim());
				// Example: "Bob @ Friends: hi" gives sender "Bob" and a group built from the text
				// after '@'.
				String[] partsByAt = beforeDosPuntos.split("@");
				String beforeArroba = partsByAt[0];
				notif.setSender(beforeArroba.trim());
				// Without '@' the chat title becomes the group, except the "WhatsApp" title, which
				// leaves the group unset.
				if ( partsByAt.length == 1 ){
                    if ( WHATSAPP_TITLE.compareTo(title) != 0)
                    	notif.setGroup(title.trim());
				}else{
					String afterArroba = StringHelper.concatenateArray(partsByAt, 1, "@");
					notif.setGroup(afterArroba.trim());
				}
			}
		}
	}

	/**
	 * Verify if the line includes a video or a voice message, recognized by a duration such as "(1:23)".
	 * Some video messages have sender text (Sender: Video: short text), so a regular expression is used
	 * @param line
	 * @return
	 */
	private boolean isAVideoOrVoiceMessage(String line) {
		boolean isAVideoOrVoiceMessage = false;
		try{
			// Matches a parenthesised minutes:seconds value up to 59 on each side, spaces allowed:
			// "(12:05)" and "( 3: 7 )" match, "(60:00)" and "(1:23:45)" do not.
			Pattern pattern = Pattern.compile("[(]\\s*[0-5]?[0-9]:\\s*[0-5]?[0-9]\\s*[)]",
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	        Matcher matcher = pattern.matcher(line);
		    // A failure leaves the result false, so the line is parsed as ordinary text.
		    isAVideoOrVoiceMessage = matcher.find();
		}
		catch(Exception ex){
		}
		return isAVideoOrVoiceMessage;
	}

	/**
	 * When the notification has a bigContentView, reads the mActions field by reflection
	 * (from the superclass on SDK_INT >= 21) and parses the title and lines from its actions.
	 * 
	 * Otherwise, reads the title and the lines from the notification extras.
	 * @param notif
	 * @param notification
	 * @param firstLine
	 */
	@SuppressLint("NewApi")
	private void parseNotification (ParsedNotification notif, Notification notification, int firstLine){
		try{
			RemoteViews views = notification.bigContentView;
			if ( views != null){
				Class<?> rvClass = views.getClass();
				if (rvClass != null){
					Field field = null;
					// On Lollipop and later the field is looked up on the parent class of the
					// RemoteViews instance, before that on the class itself; a missing field ends
					// parsing through the catch.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						field = rvClass.getSuperclass().getDeclaredField("mActions");
					else
						field = rvClass.getDeclaredField("mActions");

					if (field != null) {
						field.setAccessible(true);
						ArrayList<Parcelable> actions = this.extractActionsFrom(field, views, notif);
						// A null or empty list, including when neither cast works, leaves the
						// title and lines unset.
						if (actions != null && actions.size() > 0)
							this.parseNotificationActions(notif, firstLine, actions);
					}
				}
			}
			else{
				// Title and lines are at the bundle extras
				Bundle extras = notification.extras;
				Set<String> keySet = extras.keySet();
				// Lines are read only when the title key exists. These keys match
				// Notification.EXTRA_TITLE and EXTRA_TEXT_LINES.
				if (keySet.contains(NotificationsHelper.EXTRA_KEY_TITLE) ){
					Object o = extras.get(NotificationsHelper.EXTRA_KEY_TITLE);
					notif.setTitle(o.toString());

					if (keySet.contains(NotificationsHelper.EXTRA_KEY_LINES)){
						CharSequence[] lines = (CharSequence[]) extras.get(NotificationsHelper.EXTRA_KEY_LINES);
						int lineNumbers = lines.length;
						// A failure on any entry stops the loop, keeping the lines already added.
						for (int i = 0; i < lineNumbers; i++ ){
								notif.addLine(lines[i].toString());
						}
					}
				}
			}
		}
			 catch (Exception e)
		{
		}
	}

	/**
	 * Extract the mActions field by reflection.
	 * It is either an ArrayList or a CopyOnWriteArrayList; the latter marks the notification as type 2.
	 * 
	 * @param field
	 * @param views
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Parcelable> extractActionsFrom(Field field,
			RemoteViews views, ParsedNotification notif) {
		ArrayList<Parcelable> actions = new ArrayList<Parcelable>();
		try{
			// Succeeds only when the field holds an ArrayList or null; a CopyOnWriteArrayList
			// throws here and is copied into the new list below, marking type 2.
			actions = (ArrayList<Parcelable>)field.get(views);
			notif.setIsNotificationOfType2(false);

		}
		catch (Exception e){
			try {
				CopyOnWriteArrayList<Parcelable> actions2 = (CopyOnWriteArrayList<Parcelable>) field.get(views);
				for (int i = 0; i < actions2.size(); i++) {
					actions.add(actions2.get(i));
				}
				notif.setIsNotificationOfType2(true);
			} catch (Exception ex) {
			}
		}
		// If both casts fail, the empty list is returned and the type-2 flag is left as it was.
		return actions;
	}

	/**
	 * Reads the setText actions: the title view sets the title, views from firstLine on add lines
	 * @param notif
	 * @param firstLine
	 * @param actions
	 */
	private void parseNotificationActions(ParsedNotification notif,
			int firstLine, ArrayList<Parcelable> actions) {
		for (Parcelable action : actions ){
			Parcel parcel = Parcel.obtain();
			try{
				// Fields are read in the order the action wrote them: tag, view id, method name,
				// parameter type, then the text.
				action.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);

				// Read the action tag
				final int tag = parcel.readInt();
				// Only actions whose tag is 2 are examined.
				if (tag != 2)
					continue;
				final int viewId = parcel.readInt();

				// Read the method name
				final String methodName = parcel.readString();
				if (methodName == null){
					continue;
				}
				else if (methodName.equals("setText")){
					// Only inspecting generic setText calls.
					// Read the parameter type
					parcel.readInt();
					CharSequence textValue = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
					if (textValue != null) {
						String value = textValue.toString();
						if (viewId == NotificationsHelper.ID_TITLE)
							notif.setTitle(value);
						// Independent of the title check, so one action can both set the title and
						// add a line.
						if (viewId >= firstLine) {
							notif.addLine(value);
						}
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				parcel.recycle();
			}
		}
	}

	/**
	 * return true if the sender is an application accepted to be processed 
	 * @param senderApp
	 * @return
	 */
	private boolean acceptedApplicationSender(String senderApp){
		boolean retval = false;
		if (StringHelper.isNotEmpty(senderApp)){
			// Exact package name match only.
			List<String> allowedPackages = Arrays.asList("com.whatsapp");
			if (allowedPackages.contains(senderApp))
				retval = true;
		}
		return retval;
	}

	/**
	 * Returns the notifs from the receive parsedNotification
	 * @param ctx
	 * @param parsedNotification
	 * @param notifList
	 */
	private void ParseNotificationListFromNotificationWithType2(Context ctx, ParsedNotification parsedNotification,
			List<IncomingNotification> notifList){
		ParsedNotification processedNotification = PreprocessNotification(ctx, parsedNotification);
		int linesRead = processedNotification.getLines().size();
		for (int i = 0; i < linesRead; i++ ){
			IncomingNotification notif = new IncomingNotification();
			String line = processedNotification.getLines().get(i);
			this.extractGroupSenderAndMessage(line, processedNotification.getTitle(), notif );
			// Lines whose parsed message is empty are dropped here, unlike the tickerText path.
			if (StringHelper.isNotEmpty(notif.getMessage()))
				notifList.add(notif);
		}
	}
	
	
	/**
	 * Called only when there is no tickerText on the notification
	 * In those cases the WhatsApp format is: "WhatsApp" line then a line with the message word and then the rest of lines with important information
	 * @param ctx
	 * @param parsedNotification
	 */
	ParsedNotification  PreprocessNotification(Context ctx, ParsedNotification parsedNotification){
		ParsedNotification processedNotification = new ParsedNotification();
		processedNotification.setIsNotificationOfType2(parsedNotification.isNotificationOfType2());
		processedNotification.setTitle(parsedNotification.getTitle());
		List<String> lines = parsedNotification.getLines();
		// Outside the new layout no lines are copied, so nothing from this notification is spoken.
		// Example: three lines starting with "WhatsApp" and a matching second line keep only the
		// third.
		if (IsNotificationWithNewFormat (ctx, lines)){
			// skip first 2 lines
			for (int i = 2; i < lines.size(); i++){
				String line = lines.get(i);
				processedNotification.addLine(line);
			}
		}
		return processedNotification;
	}

	/**
	 * Verifies if notification corresponds to the format with more than two lines,
	 * the first one being "WhatsApp" and the second one containing the message word near its start.
	 *
	 * @param ctx
	 * @param lines
	 * @return
	 */
	private boolean IsNotificationWithNewFormat(Context ctx, List<String> lines) {
		 boolean hasNewFormat = false;
		 // At least three lines are needed, so that one remains after the two skipped.
		 if (lines.size() > 2 && ( WHATSAPP_TITLE.compareTo(lines.get(0)) == 0)){
			 String lineWithMessageWord =  ctx.getResources().getString(R.string.Line_With_Message_Word);
			 if (LineHasMessageKey (lines.get(1), lineWithMessageWord))
				 hasNewFormat = true;
		 }
		 return hasNewFormat;
	}

	/**
	 * Returns true if this line contains the message word within its first characters
	 * @param line
	 * @param lineWithMessageWord
	 * @return
	 */
	private boolean LineHasMessageKey(String line, String lineWithMessageWord) {
		boolean lineWithMessageKeyFound = false;
		if (line.contains(lineWithMessageWord) && line.indexOf(lineWithMessageWord) < FIRST_INDEX_OF_MESSAGE)
			lineWithMessageKeyFound = true;
		return lineWithMessageKeyFound;
	}

    
}
