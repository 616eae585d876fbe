package com.cyvotia.app284646.activity;

final class ProgressTickRunnable implements Runnable {
    private HideControlsTask timerTask;

    ProgressTickRunnable(HideControlsTask timerTask) {
        this.timerTask = timerTask;
    }

    /**
     * Posted from the timer thread so hideControls runs on the UI thread.
     */
    public final void run() {
        VideoViewActivityNew.hideControls(timerTask.activity);
    }
}
