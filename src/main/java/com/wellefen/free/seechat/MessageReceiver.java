/*
 * Passes "NEW_WHATSAPP" broadcasts on to a single listener, ignoring other actions and doing
 * nothing while no listener is set.
 */
package com.wellefen.free.seechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
    
    /**
     * Implemented by the screen that must refresh its list when a new message arrives.
     */
    public interface IncomingMessageListener {
        public void onNewMessage();
    }
    
    private IncomingMessageListener listener;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!intent.getAction().equals("NEW_WHATSAPP"))
            return;

        if(listener != null) {
        	this.listener.onNewMessage();
        }
    }
    
    /**
     * Setting a new listener replaces the previous one.
     */
    public void setMessageListener(IncomingMessageListener listener) {
        this.listener = listener;
    }
}
