package com.cyvotia.app284646.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.media.audio.AudioPlayer;

final class AudioPlayerListener implements AudioPlayer {
	final WebViewActivity activity;
	final ProgressBar progressBar;
	final ImageView playButton, pauseButton;
	
	AudioPlayerListener(WebViewActivity _,
			ProgressBar progressBar2,
			ImageView playButton2,
			ImageView pauseButton2
			) {
		activity = _;
		progressBar = progressBar2;
		playButton = playButton2;
		pauseButton = pauseButton2;
	}

    @Override
    public final void start() {
        activity.runOnUiThread(new ShowContentRunnableAlt(this));
    }

    @Override
    public final void stop() {
    	activity.runOnUiThread(new ShowContentRunnable(this));
    }
    
    @Override
    public final void pause() {
    	activity.runOnUiThread(new HideLinkRunnable(this));
    }
    
    @Override
    public final void setVolume(float volume) {
    	if (!activity.seeking) {
        	// we need to set the current position of the seek bar
    		int position = (int) Math.ceil(activity.seekBar.getMax() * volume);
    		
            Message m = Message.obtain();
        	m.what = WebViewActivity.MEDIA_DURATION;
        	m.getData().putInt("progress", position);
        	activity.getHandler().sendMessage(m);
        }
    }
    
    @Override
    public final void release() {
    	activity.runOnUiThread(new FinishLoadRunnable(this));
    }
    
    @Override
    public final void reset() {
    	activity.runOnUiThread(new ShowSpinnerRunnable(this));
    }

    @Override
    public final void setSource(String airhead) {
        ErrorLogger.logError(new Exception(airhead));
        activity.runOnUiThread(new AudioErrorRunnable(this));
    }
    
    @Override
    public final void seekTo(float seek) {
		int position = (int) Math.ceil(activity.seekBar.getMax() * seek);

        Message m = Message.obtain();
    	m.what = WebViewActivity.MEDIA_BUFFER;
    	m.getData().putInt("progress", position);
    	activity.getHandler().sendMessage(m);
    }
    
    @Override
    public final void prepare() {
    	activity.runOnUiThread(new ShowLoadingRunnable(this));
    }
}
