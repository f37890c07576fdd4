/*
 * The stored string moves one way when the dialog opens: onSetInitialValue loads it into time, and
 * onBindDialogView splits it into the picker. It moves back when the dialog closes: onDialogClosed
 * formats the picker as "HH:mm" and stores it.
 */
package com.wellefen.free.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Chooses a time of day with a time picker and stores it as an "HH:mm" string, the form QuietTime
 * and AlarmBusiness parse. The change listener gets the new string before it is stored.
 */
public class TimePreference extends DialogPreference {

    private static final String DEFAULT_TIME = "00:00";

    private String time = DEFAULT_TIME;

    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        // A new picker is made each time the dialog opens, so it must be filled again in
        // onBindDialogView.
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        return picker;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The stored string must hold a colon; for example, "07:30" gives hour 7 and minute 30.
        String[] hourAndMinute = time.split(":");
        picker.setCurrentHour(Integer.valueOf(hourAndMinute[0]));
        picker.setCurrentMinute(Integer.valueOf(hourAndMinute[1]));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Locale.US keeps the digits ASCII, and %02d pads them, so hour 7 and minute 5 give
            // "07:05".
            String newTime = String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
            // If the listener refuses the value, neither the field nor the stored value changes.
            if (callChangeListener(newTime)) {
                time = newTime;
                persistString(newTime);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            time = getPersistedString(DEFAULT_TIME);
        } else {
            // The default comes from the XML attribute through onGetDefaultValue and is stored at
            // once.
            time = (String) defaultValue;
            persistString(time);
        }
    }
}
