/*
 * Takes playback and buffer progress from VideoProgressThread and maps them onto the seek bar's
 * primary and secondary progress, reaching every view through the prepared listener. Buffer
 * updates also decide when the video is marked prepared and started; otherwise they post a
 * buffering message to the UI thread.
 */
package com.cyvotia.app284646.activity;

import android.widget.VideoView;

import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.media.video.VideoProgressThread;

final class VideoProgressUpdater extends VideoProgressThread {
    final VideoPreparedListener preparedListener;

    VideoProgressUpdater(VideoPreparedListener listener, VideoView videoView) {
        super(videoView);
        this.preparedListener = listener;
    }

    @Override
    public final void onProgress(float fraction) {
        // Scales the bar's max by the fraction and truncates it, for example 0.25 of 1000 gives
        // 250.
        int progress = (int) (preparedListener.seekBar.getMax() * fraction);
        preparedListener.seekBar.setProgress(progress);
    }

    @Override
    public final void onBufferProgress(float bufferedPercent) {
        LoggerModule.getLogger().debug("Video buffer at " + bufferedPercent);
        // Marks the video prepared and starts it only while it is not yet prepared and either
        // bufferPercent is zero or less or the buffer is above 10. For example, 12 starts
        // playback, while 6 posts a buffering message.
        if (!preparedListener.activity.videoPrepared
                && (preparedListener.activity.bufferPercent <= 0
                    || bufferedPercent > 10.0F)) {
            VideoViewActivityNew.setVideoPrepared(preparedListener.activity);
            preparedListener.activity.runOnUiThread(
                    new PlaybackStartRunnable(this));
        } else {
            // Scales the buffer so that 10 reads as 100 percent, for example 6 gives 60; this
            // branch also runs for every update after preparation.
            float percent = bufferedPercent / 10.0F * 100.0F;
            preparedListener.activity.runOnUiThread(
                    new BufferingMessageRunnable(this, percent));
        }
        
        // The buffered value is treated as 0 to 100, so 40 on a max of 1000 gives a secondary
        // progress of 400.
        int progress = (int) (preparedListener.seekBar.getMax()
                * (bufferedPercent / 100));
        preparedListener.seekBar.setSecondaryProgress(progress);
    }
}
