/*
 * Toggles video playback on click, but only when the controls are visible and the video is
 * prepared, and swaps the button icon to show the action the next tap takes.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

import com.cyvotia.app284646.R;

final class PlayPauseClickListener implements View.OnClickListener {
    private VideoViewActivityNew activity;

    PlayPauseClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (activity.controlsVisible && activity.videoPrepared) {
            if (activity.videoView.isPlaying()) {
                activity.videoView.pause();
                // After pausing the button shows play, and after starting it shows pause.
                activity.playButton.setImageResource(R.drawable.play_icon);
            } else {
                activity.videoView.start();
                activity.playButton.setImageResource(R.drawable.pause_icon);
            }
        }
    }
}
