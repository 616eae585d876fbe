/*
 * Link handler for WebViewActivity that passes a clicked URL to UrlIntents and shows an error
 * dialog when that call reports failure.
 */
package com.cyvotia.app284646.activity;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.link.UrlHandler;
import com.cyvotia.app284646.link.UrlIntents;
import com.cyvotia.app284646.util.ErrorDialog;

final class LinkClickHandler implements UrlHandler {
    private WebViewActivity activity;

    LinkClickHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleUrl(String url) {
        boolean success = UrlIntents.openUrl(activity, url);

        // A false result is the only case that reaches the error dialog; success needs nothing
        // more here.
        if (!success) {
            ErrorDialog.showError(activity,
                    activity.getString(R.string.url_link_error_message));
        }
    }
}
