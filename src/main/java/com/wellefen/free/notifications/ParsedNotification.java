package com.wellefen.free.notifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Title and text lines read from a notification, before they are split into senders and messages.
 */
public class ParsedNotification {

    private String title;

    private List<String> lines = new ArrayList<String>();

    private boolean isNotificationOfType2 = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Never null: empty until a line is added.
     */
    public List<String> getLines() {
        return lines;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public boolean isNotificationOfType2() {
        return isNotificationOfType2;
    }

    public void setIsNotificationOfType2(boolean isNotificationOfType2) {
        this.isNotificationOfType2 = isNotificationOfType2;
    }
}
