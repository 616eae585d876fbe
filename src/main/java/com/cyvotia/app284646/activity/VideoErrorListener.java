/*
 * On a media player error, dismisses the loading progress dialog and shows the video error
 * message.
 */
package com.cyvotia.app284646.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.util.ErrorDialog;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private VideoViewActivityNew activity;
    private ProgressDialog dialog;

    VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        dialog.dismiss();
        ErrorDialog.showError(activity, activity.getText(R.string.video_error_message));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
