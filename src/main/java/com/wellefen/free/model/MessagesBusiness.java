/*
 * Stores received messages and searches them. insert adds rows until the count reaches
 * MAX_NUMBER_OF_MESSAGES and then overwrites the oldest row in place, so the table cycles through
 * a fixed set of rows. Searches read every row newest first and keep those whose sender, group
 * name (for group messages only) or text word-matches the filter; an empty filter returns every
 * message. Dates are stored as milliseconds in the default time zone and converted back to
 * DateTime with that same zone.
 */
package com.wellefen.free.model;

import android.content.Context;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MessagesBusiness {

    /**
     * For example, with 100 rows stored, the 101st message replaces the row with the oldest date.
     */
    private final int MAX_NUMBER_OF_MESSAGES = 100;

    private MessageRecordHelper messageRecordHelper = new MessageRecordHelper();
    private TimeZone timezone = TimeZone.getDefault();

    public ArrayList<Message> findMessagesMatching(String filter, Context context){

        // Results keep the helper's newest-first order.
        ArrayList<Message> messages = new ArrayList<Message>();

        if (StringHelper.isNotEmpty(filter)) {
            List<MessageRecord> messagesReceived = messageRecordHelper.findMessages();
            for (MessageRecord record : messagesReceived) {
                if (matches(record, filter, context)) {
                    Message message = convertRecordToMessage(record);
                    messages.add(message);
                }
            }
        }else {
            messages = findMessages();
        }

        return messages;
    }

    private ArrayList<Message> findMessages() {

        ArrayList<Message> messages = new ArrayList<>();

        List<MessageRecord> messagesReceived = messageRecordHelper.findMessages();

        for (int i = 0; i < messagesReceived.size(); i++)
        {
            Message message = convertRecordToMessage(messagesReceived.get(i));
            messages.add(message);
        }

        return messages;
    }

    public long countMessages() {
        return messageRecordHelper.countMessages();
    }

    public void deleteAllMessages() {
        messageRecordHelper.deleteAll();
    }
    public void insert(Message messageToInsert) {
        try{

            MessageRecord messageRecord = convertMessageToRecord(messageToInsert);

            // A failed count returns -1, which is below the limit, so the message is inserted.
            if (countMessages() < MAX_NUMBER_OF_MESSAGES)
            {
                messageRecordHelper.insert(messageRecord);
            }
            else
            {
                //Locate the message with the oldest date and overwrite it
                MessageRecord oldestMessage = messageRecordHelper.findOldestMessage();

                //If not null
                if (oldestMessage != null) {
                    // Every field is overwritten, but the row id is kept, so the row count stays
                    // at the limit.
                    oldestMessage.messageDate = messageToInsert.getDate().getMilliseconds(timezone);
                    oldestMessage.message = messageToInsert.getMessage();
                    oldestMessage.isGroup = messageToInsert.isGroup();
                    oldestMessage.senderGroup = messageToInsert.getGroup();
                    oldestMessage.sender = messageToInsert.getSender();

                    messageRecordHelper.update(oldestMessage);
                }
            }
        }
        catch (Exception e){
        }
    }

    private MessageRecord convertMessageToRecord(Message messageToConvert){
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.sender = messageToConvert.getSender();
        messageRecord.message = messageToConvert.getMessage();
        messageRecord.senderGroup = messageToConvert.getGroup();
        messageRecord.isGroup = messageToConvert.isGroup();
        // The same time zone is used here as in convertRecordToMessage, so a date round-trips
        // unchanged.
        messageRecord.messageDate = messageToConvert.getDate().getMilliseconds(timezone);
        return messageRecord;
    }

    private Message convertRecordToMessage(MessageRecord messageRecord) {
        Message message = new Message();
        message.setSender(messageRecord.sender);
        message.setGroup(messageRecord.senderGroup);
        message.setIsGroup(messageRecord.isGroup);
        message.setMessage(messageRecord.message);
        message.setDate(DateTime.forInstant(messageRecord.messageDate, timezone));
        return message;
    }

    private boolean matches(MessageRecord record, String match, Context context) {
        boolean matches = false;

        if (StringHelper.wordMatches(record.sender, match))
        {
            matches = true;
        }

        if (!matches) {
            // The group name is tested only for group messages; the sender is checked first and
            // the text last.
            if (record.isGroup) {
                if (StringHelper.wordMatches(record.senderGroup, match)) {
                    matches = true;
                }
            }
        }

        if (!matches)
        {
            if(StringHelper.wordMatches(record.message, match))
            {
                matches = true;
            }
        }
        return matches;
    }
}
