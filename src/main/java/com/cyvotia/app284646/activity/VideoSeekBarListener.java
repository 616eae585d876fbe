/*
 * Lets the user scrub the video. Touching the seek bar cancels the controls' auto-hide and pauses
 * progress polling. Releasing it seeks videoView to the chosen point, resumes polling and
 * schedules the hide again. Progress changes during the drag are ignored, so only the final
 * position is used.
 */
package com.cyvotia.app284646.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private VideoViewActivityNew activity;

    VideoSeekBarListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // ignore
    }

    /**
     * The hide task is always cancelled, but polling is paused only while the controls are shown
     * and the video is playing.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // don't automatically hide progress bar
        activity.cancelHideTask();
        
        // stop the progress-polling thread
        if (activity.controlsVisible && activity.videoView.isPlaying())
            activity.progressThread.pausePolling();
    }
    
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.controlsVisible) {
            // Turns the bar position into milliseconds: progress 250 of max 1000 on a 60000 ms
            // video seeks to 15000.
            int position = (int) (activity.videoView.getDuration()
                    * ((float) seekBar.getProgress()
                    / seekBar.getMax()));
            activity.videoView.seekTo(position);

            // resume the progress-polling thread
            if (activity.videoView.isPlaying())
                activity.progressThread.resumePolling();

            // Restarts the auto-hide that onStartTrackingTouch cancelled, but only while the
            // controls are visible.
            activity.scheduleHide();
        }
    };
}
