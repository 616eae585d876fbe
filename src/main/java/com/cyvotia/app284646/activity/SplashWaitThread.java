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
            // Checked and set under the listener's lock, so a feed result that came first keeps
            // this thread from going to main a second time, and a later one no longer posts its
            // message.
            synchronized (listener) {
                if (listener.adShown)
                    return;
                listener.adShown = true;
            }
            ModuleRegistry.getInstance().getFeedModule().getFeedProvider().clearCache();
            activity.goToMain();
        }
    }
}
