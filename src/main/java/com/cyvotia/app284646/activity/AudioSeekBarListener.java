/*
 * Turns a finished drag on the audio seek bar into a seek on the WebViewActivity's audioPlayer,
 * capped at what has buffered so far. While the drag lasts, the activity is flagged as seeking.
 * Both steps happen only while its audio bar is visible.
 */
package com.cyvotia.app284646.activity;

import android.widget.SeekBar;

import com.cyvotia.app284646.components.LoggerModule;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private WebViewActivity activity;

	AudioSeekBarListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar s) {
		if (activity.audioBarVisible) {
			LoggerModule.getLogger().debug("Seek bar is at " + s.getProgress());
			float percent = (float) s.getProgress() / (float) s.getMax();

			// Caps the target at the buffered share. At progress 80 of max 100 with 50 percent
			// buffered, 80 > 50, so percent becomes 0.5 and a track of duration 200000 seeks to
			// 100000.
			if ((int) (percent*100) > activity.audioPlayer.getBufferProgress()) {
				percent = (float) activity.audioPlayer.getBufferProgress() / (float) 100;
			}
			
			int seek = (int) (activity.audioPlayer.getDuration() * percent);
			LoggerModule.getLogger().debug("MediaPlayer seeking to " + seek);
			
			activity.audioPlayer.seekTo(seek);
			activity.seeking = false;
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar s) {
		if (activity.audioBarVisible) {
			activity.seeking = true;
		}
	}
	
	@Override
	public final void onProgressChanged(SeekBar s, int p, boolean f) {
		// do nothing (the seek player listener sends progress up to us at pretty quick interval
	}
}
