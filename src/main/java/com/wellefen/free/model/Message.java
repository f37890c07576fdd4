/*
 * Plain holder for one received message: its time as a date4j DateTime, its text, its sender and a
 * group name with a separate isGroup flag, so callers set both group fields themselves. The
 * setters do no checks, so each object field stays null until it is set.
 */
package com.wellefen.free.model;

import hirondelle.date4j.DateTime;

/**
 * A received WhatsApp message, as stored by MessagesBusiness and shown in the chat screen.
 */
public class Message {

    private DateTime date;

    private String message;

    private String sender;

    private String group;

    private boolean isGroup;

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
}
