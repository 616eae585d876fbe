package com.cyvotia.app284646.messaging;

import android.os.Message;

import com.cyvotia.app284646.activity.BaseActivity;

/**
 * Interface for message handling.
 * 
 */
public interface MessageHandler {
    /**
     * Callback used to handle messages.
     * @param activity - the activity the message belongs to
     * @param message - the message object
     */
    public void handleMessage(BaseActivity activity, Message message);
}
