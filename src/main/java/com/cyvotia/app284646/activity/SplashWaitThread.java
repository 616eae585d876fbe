package com.cyvotia.app284646.activity;

import com.cyvotia.app284646.ModuleRegistry;

final class SplashWaitThread extends Thread {
    private SplashActivity activity;
    private int delay;
    private SplashAdListener listener;

    public SplashWaitThread(SplashActivity activity, int delay, SplashAdListener callback) {
        this.activity = activity;
        this.delay = delay;
        this.listener = callback;
    }

    public final void run() {
        long now = System.currentTimeMillis();
        // Polls in 100 ms steps until delay ms have passed since startTime or the feed has loaded.
        while (now - activity.startTime < delay && !activity.feedLoaded) {
            try {
                Thread.sleep(100);
                now = System.currentTimeMillis();
            } catch (InterruptedException e) {
            }
        }
        if (!activity.feedLoaded) {
            ModuleRegistry.getInstance().getAnalyticsModule().getFeedProvider().clearCache();
            // Set before goToMain so a later ad result no longer posts its message.
            listener.adShown = true;
            activity.goToMain();
        }
    }
}
