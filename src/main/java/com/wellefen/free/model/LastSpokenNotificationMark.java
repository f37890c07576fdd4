package com.wellefen.free.model;

import com.wellefen.free.notifications.IncomingNotification;

/**
 * Sender and message of the last notification line handed on to be spoken.
 */
public class LastSpokenNotificationMark extends IncomingNotification {
}
