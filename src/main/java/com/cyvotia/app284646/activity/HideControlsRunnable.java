/*
 * UI-thread half of the auto-hide timer: HideControlsTask posts it, and it hides the controls of
 * the task's VideoViewActivityNew.
 */
package com.cyvotia.app284646.activity;

final class HideControlsRunnable implements Runnable {
    private HideControlsTask timerTask;

    HideControlsRunnable(HideControlsTask timerTask) {
        this.timerTask = timerTask;
    }

    /**
     * Posted from the timer thread so hideControls runs on the UI thread.
     */
    public final void run() {
        VideoViewActivityNew.hideControls(timerTask.activity);
    }
}
