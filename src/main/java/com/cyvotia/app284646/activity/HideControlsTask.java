/*
 * TimerTask whose run hands the hiding of a VideoViewActivityNew's controls to the UI thread
 * through HideControlsRunnable, which reads the activity field.
 */
package com.cyvotia.app284646.activity;

import java.util.TimerTask;

final class HideControlsTask extends TimerTask {
    final VideoViewActivityNew activity;

    HideControlsTask(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final void run() {
        // Runs on the Timer thread, so the controls' hide is posted to the UI thread.
        activity.runOnUiThread(new HideControlsRunnable(this));
    }
}
