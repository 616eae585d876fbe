/*
 * Shows the error view for a failed feed load: the status code under "result" is turned into a
 * message by CacheErrors, the header gets a fixed exclamation, the progress indicator is hidden
 * and the refresh control shown so the user can retry.
 */
package com.cyvotia.app284646.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.cache.CacheErrors;
import com.cyvotia.app284646.messaging.MessageHandler;

/**
 * Display the error "splash" screen with a message indicating why the feed could not be retrieved.
 */
public final class ErrorHandler implements MessageHandler {

    @Override
    public final void handleMessage(BaseActivity activity, Message m) {
        final TextView header = (TextView) activity.findViewById(R.id.slider_text);
        final TextView error = (TextView) activity.findViewById(R.id.error_text);
        final int status = m.getData().getInt("result");
        final int view = m.getData().getInt("view");
        final String section = m.getData().getString("section");

        final String message = CacheErrors.getErrorMessage(activity, status);
        error.setText(message);
        header.setText("Aw Snap!");

        final View refresh = activity.findViewById(R.id.slider_refresh);
        final View progress = activity.findViewById(R.id.slider_progress);

        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        // The "view" and "section" values from the message pick which error view the view switcher
        // shows; absent keys read as 0 and null.
        ModuleRegistry.getInstance().getViewSwitcher().showViewWithTag(R.id.errorview, view, section);
    }
}
