package com.wellefen.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Message receiver for quiet time changes.
 *
 */
public class QuietTimeChangeMessageReceiver extends BroadcastReceiver {

    private QuietTimeChangesListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts with this exact action string reach the listener, so senders must use
        // the same literal.
        if (intent.getAction().equals("ACTION_QUIET_TIME_CHANGES")) {

            // Broadcasts that arrive before a listener is set are dropped.
            if (listener != null) {
                listener.onQuietTimeChange();
            }
        }

    }

    /**
     * set the listener for message arrival.
     *
     * @param listener
     */
    public void setMessageListener(QuietTimeChangesListener listener) {
        this.listener = listener;
    }


    /**
     * Listener for quiet time changes.
     *
     */
    public interface QuietTimeChangesListener {
        /**
         * On quiet time change callback
         */
        public void onQuietTimeChange();
    }
}
