/*
 * Bridges audio service callbacks to the WebViewActivity UI. State changes (started, resumed,
 * connected, prepared, paused, error, completion) are posted to the UI thread as runnables. Each
 * runnable receives this listener, and through it the spinner and the play/pause buttons. Progress
 * and buffering fractions are converted to seek bar positions and sent to the activity's handler
 * as messages. Those messages carry the MEDIA_PROGRESS and MEDIA_BUFFER codes that
 * WebViewActivity.handleMessage switches on.
 */
package com.cyvotia.app284646.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.media.audio.AudioServiceListener;

final class AudioPlayerListener implements AudioServiceListener {
	final WebViewActivity activity;
	final ProgressBar progressBar;
	final ImageView playButton, pauseButton;
	
	AudioPlayerListener(WebViewActivity activity,
			ProgressBar progressBar,
			ImageView playButton,
			ImageView pauseButton
			) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.playButton = playButton;
		this.pauseButton = pauseButton;
	}

    @Override
    public final void onStarted() {
        activity.runOnUiThread(new AudioStartedRunnable(this));
    }

    @Override
    public final void onResumed() {
    	activity.runOnUiThread(new AudioResumedRunnable(this));
    }
    
    @Override
    public final void onConnected() {
    	activity.runOnUiThread(new AudioConnectedRunnable(this));
    }
    
    @Override
    public final void onProgress(float progress) {
    	// Playback progress is dropped while activity.seeking is set, so the thumb isn't moved
    	// while the user drags it.
    	if (!activity.seeking) {
        	// we need to set the current position of the seek bar
    		int position = (int) Math.ceil(activity.seekBar.getMax() * progress);
    		
            // Example: with max 1000 and progress 0.4321, ceil(432.1) gives 433; rounding up means
            // any progress above zero moves the bar.
            Message m = Message.obtain();
        	m.what = WebViewActivity.MEDIA_PROGRESS;
        	m.getData().putInt("progress", position);
        	activity.getHandler().sendMessage(m);
        }
    }
    
    @Override
    public final void onPrepared() {
    	activity.runOnUiThread(new AudioPreparedRunnable(this));
    }
    
    @Override
    public final void onPaused() {
    	activity.runOnUiThread(new AudioPausedRunnable(this));
    }

    @Override
    public final void onError(String message) {
        // The error is logged before the UI runnable is queued.
        ErrorLogger.logError(new Exception(message));
        activity.runOnUiThread(new AudioErrorRunnable(this));
    }
    
    @Override
    public final void onBufferingUpdate(float progress) {
		// Buffering is applied even while seeking, since it moves only the secondary track; the
		// same ceil rounding applies.
		int position = (int) Math.ceil(activity.seekBar.getMax() * progress);

        Message m = Message.obtain();
    	m.what = WebViewActivity.MEDIA_BUFFER;
    	m.getData().putInt("progress", position);
    	activity.getHandler().sendMessage(m);
    }
    
    @Override
    public final void onCompletion() {
    	activity.runOnUiThread(new AudioCompletedRunnable(this));
    }
}
