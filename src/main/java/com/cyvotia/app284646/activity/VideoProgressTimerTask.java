package com.cyvotia.app284646.activity;

import java.util.TimerTask;

final class VideoProgressTimerTask extends TimerTask {
    final VideoViewActivityNew activity;

    VideoProgressTimerTask(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final void run() {
        // Runs on the Timer thread, so the controls' hide is posted to the UI thread.
        activity.runOnUiThread(new ProgressTickRunnable(this));
    }
}
