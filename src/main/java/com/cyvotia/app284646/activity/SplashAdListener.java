package com.cyvotia.app284646.activity;

import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.logging.ErrorLogger;

/**
 * Splash ad callback; on success it posts message 10001 to the activity handler.
 */
final class SplashAdListener implements ResultCallback {
    boolean adShown;
    private SplashActivity activity;

    SplashAdListener(SplashActivity activity) {
        this.activity = activity;
        adShown = false;
    }

    @Override
    public final synchronized void onSuccess(Object result, Integer id) {
        // adShown is set by SplashWaitThread once it has gone on to the main screen, or here once
        // the message is posted, so only one of the two goes to main.
        if (!adShown) {
            adShown = true;
            activity.getHandler().sendEmptyMessage(10001);
        }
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
