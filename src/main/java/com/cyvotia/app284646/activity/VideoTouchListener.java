/*
 * A finger down anywhere on the video shows the controls and schedules them to hide again.
 */
package com.cyvotia.app284646.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    private VideoViewActivityNew activity;

    VideoTouchListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.scheduleHide();
        }
        // Returning false leaves the touch unconsumed, so the view's other touch handling still
        // receives it.
        return false;
    }
}
