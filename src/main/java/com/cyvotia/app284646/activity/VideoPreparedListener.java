/*
 * Once the media player is prepared, starts a VideoProgressUpdater for the activity's video view
 * and stores it on the activity; the updater reads this listener's fields.
 */
package com.cyvotia.app284646.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewActivityNew activity;
    final ProgressDialog dialog;
    final SeekBar seekBar;

    VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar,
            ProgressDialog dialog) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    public final void onPrepared(MediaPlayer mp) {
        // Passing this listener gives the updater access to the activity, the seek bar and the
        // dialog.
        activity.progressThread = new VideoProgressUpdater(this, activity.videoView);
        activity.progressThread.start();
    }
}
