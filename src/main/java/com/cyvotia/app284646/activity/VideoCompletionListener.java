/*
 * When playback completes, rewinds the video to its start and shows the play icon, so the play
 * button can start it again.
 */
package com.cyvotia.app284646.activity;

import android.media.MediaPlayer;

import com.cyvotia.app284646.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoViewActivityNew activity;

    VideoCompletionListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }
}
