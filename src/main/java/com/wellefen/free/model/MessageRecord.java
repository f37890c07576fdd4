/*
 * Stores one received message as a database row: sender, text, date as epoch milliseconds, group
 * name, and whether the message came from a group.
 */
package com.wellefen.free.model;

import com.orm.SugarRecord;

public class MessageRecord extends SugarRecord
{
    public String sender;
    public String message;
    /**
     * This field maps to the message_date column that the helper's queries sort by.
     */
    public long messageDate;
    public String senderGroup;
    public boolean isGroup;
}
