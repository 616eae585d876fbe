/*
 * Handler bound on construction to the creating thread's Looper, so messages run the activity's
 * handleMessage on that thread.
 */
package com.cyvotia.app284646.activity;

import android.os.Handler;
import android.os.Message;

// forwards messages to the activity
final class ActivityHandler extends Handler {
    private BaseActivity activity;

    ActivityHandler(BaseActivity activity) {
        super();

        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
