/*
 * Holds one quiet-time alarm as a plain value: the moment it is due and a flag telling whether it
 * starts or ends a quiet period.
 */
package com.wellefen.free.model;

import hirondelle.date4j.DateTime;

public class QuietTimeAlarm {

    public static final String END_QUIET_TIME_ACTION = "com.wellefen.free.alarms.END_QUIET_TIME";
    public static final String  START_QUIET_TIME_ACTION = "com.wellefen.free.alarms.START_QUIET_TIME";
    private boolean isStart;
    /**
     * date4j DateTime carries no time zone of its own.
     */
    private DateTime alarmTime;

    public boolean isStart() {
        return isStart;
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }

    public DateTime getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(DateTime alarmTime) {
        this.alarmTime = alarmTime;
    }
}
