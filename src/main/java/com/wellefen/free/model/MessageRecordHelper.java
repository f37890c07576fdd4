/*
 * Runs Sugar ORM queries for MessageRecord rows: count, save, list newest first, fetch the single
 * oldest row, and delete all.
 */
package com.wellefen.free.model;

import java.util.List;

public class MessageRecordHelper {

    public long countMessages()
    {
        // A count that fails returns -1. MessagesBusiness treats -1 as below its limit and
        // therefore inserts.
        long count = -1;
        try {
            count = MessageRecord.count(MessageRecord.class, null, null);
        }
        catch (Exception e){
        }
        return count;
    }

    public void insert (MessageRecord record)
    {
        record.save();
    }

    public void update(MessageRecord record)
    {
        // Because the record already has an id, save overwrites that row instead of adding one.
        record.save();
    }

    public List<MessageRecord> findMessages(){
        List<MessageRecord> records = MessageRecord.find(MessageRecord.class, null, null, null, "message_date DESC", null);
        return records;
    }

    public MessageRecord findOldestMessage() {

        MessageRecord oldestMessage = null;

        // The rows are sorted oldest first and limited to "1", so at most one row is loaded.
        List<MessageRecord> records = MessageRecord.find(MessageRecord.class, null, null, null, "message_date ASC", "1");

        if (records != null && records.size() > 0) {
            oldestMessage = records.get(0);
        }

        return oldestMessage;
    }

    public void deleteAll() {
        try {
            MessageRecord.deleteAll(MessageRecord.class);
        } catch (Exception e) {
        }
    }
}
