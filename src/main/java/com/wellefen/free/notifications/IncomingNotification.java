package com.wellefen.free.notifications;

import com.wellefen.free.model.StringHelper;

/**
 * DTO to represent an incoming notification 
 */
public class IncomingNotification {

    /**
     * The sender of the notification
     */
    private String sender;

    /**
     * The group from which the notification comes from
     */
    private String group;

    /**
     * The message of the notification
     */
    private String message;

    /**
     * Tells if notification contains group information
     * @return true if notification contains group information, false otherwise
     */
    public boolean isGroupNotification() {
        boolean isGroup = false;
        // A group counts only when StringHelper.isNotEmpty accepts it; a null or empty group gives
        // false.
        if (StringHelper.isNotEmpty(this.getGroup())) {
            isGroup = true;
        }
        return isGroup;
    }

    /**
     * Tells if notification has a message or a sender
     * @return true if notification has a message or a sender, false otherwise
     */
    public boolean hasMessageOrSender() {
    	boolean hasMessageOrSender = false;
        // Returns true when either the message or the sender is non-empty; only when both are
        // empty is it false. Example: message "" with sender "Ana" gives true.
        if (StringHelper.isNotEmpty(this.getMessage())) {
        	hasMessageOrSender = true;
        }
        if (!hasMessageOrSender && StringHelper.isNotEmpty(this.getSender()))
        	hasMessageOrSender = true;
        return hasMessageOrSender;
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

    /**
     * Getter for the message
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Setter for the message
     * @param message the message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "IncomingNotification [sender=" + sender + ", group=" + group
                + ", message=" + message + "]";
    }

}
