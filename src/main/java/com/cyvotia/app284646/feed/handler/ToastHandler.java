/*
 * Ends a pending load in the UI by hiding the progress indicator and showing the refresh control,
 * then displays the message's "text" string through ErrorDialog without switching views.
 */
package com.cyvotia.app284646.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.util.ErrorDialog;
import com.cyvotia.app284646.messaging.MessageHandler;

public final class ToastHandler implements MessageHandler {

    @Override
    public final void handleMessage(BaseActivity activity, Message m) {
        final View refresh = activity.findViewById(R.id.slider_refresh);
        final View progress = activity.findViewById(R.id.slider_progress);

        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        ErrorDialog.showError(activity, m.getData().getString("text"));
    }
}
