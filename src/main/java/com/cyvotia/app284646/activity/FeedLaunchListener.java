/*
 * Result callback for FeedLaunchActivity: on success it starts the stored intent and finishes the
 * launcher, errors are only logged, and message and completion events are ignored.
 */
package com.cyvotia.app284646.activity;

import android.content.Intent;

import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.logging.ErrorLogger;

final class FeedLaunchListener implements ResultCallback {
    private FeedLaunchActivity activity;
    private Intent intent;

    FeedLaunchListener(FeedLaunchActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onSuccess(Object result, Integer id) {
        activity.startActivity(intent);
        activity.finish();
        // Zero for both enter and exit animations suppresses the transition, so the swap from
        // launcher to target looks instant.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onError(Exception error, Integer id) {
        ErrorLogger.logError(error);
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onComplete(Object result, Integer id) {
    }
}
