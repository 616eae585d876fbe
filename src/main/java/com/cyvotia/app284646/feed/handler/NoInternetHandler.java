/*
 * Shows the error view with a fixed no-connection message in both the header and the error text,
 * hides the progress indicator and reveals the refresh control, then lets the view switcher pick
 * the error view for the message's "view" and "section" values.
 */
package com.cyvotia.app284646.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.messaging.MessageHandler;

public final class NoInternetHandler implements MessageHandler {

    @Override
    public final void handleMessage(BaseActivity activity, Message m) {
        final TextView header = (TextView) activity.findViewById(R.id.slider_text);
        final TextView error = (TextView) activity.findViewById(R.id.error_text);
        final int view = m.getData().getInt("view");
        final String section = m.getData().getString("section");


        // No status code is read here; the same text fills both labels.
        final String message = "No Internet Connection";

        error.setText(message);
        header.setText(message);

        final View refresh = activity.findViewById(R.id.slider_refresh);
        final View progress = activity.findViewById(R.id.slider_progress);

        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        ModuleRegistry.getInstance().getViewSwitcher().showViewWithTag(R.id.errorview, view, section);
    }
}
