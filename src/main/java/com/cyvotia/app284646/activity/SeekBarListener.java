package com.cyvotia.app284646.activity;

import android.widget.SeekBar;

import com.cyvotia.app284646.components.LoggerModule;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private WebViewActivity _;

	SeekBarListener(WebViewActivity _) {
		this._ = _;
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar s) {
		if (_.audioBarVisible) {
			LoggerModule.getLogger().debug("Seek bar is at " + s.getProgress());
			float percent = (float) s.getProgress() / (float) s.getMax();

			if ((int) (percent*100) > _.audioPlayer.getBufferProgress()) {
				percent = (float) _.audioPlayer.getBufferProgress() / (float) 100;
			}
			
			int seek = (int) (_.audioPlayer.getDuration() * percent);
			LoggerModule.getLogger().debug("MediaPlayer seeking to " + seek);
			
			_.audioPlayer.seekTo(seek);
			_.seeking = false;
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar s) {
		if (_.audioBarVisible) {
			_.seeking = true;
		}
	}
	
	@Override
	public final void onProgressChanged(SeekBar s, int p, boolean f) {
		// do nothing (the seek player listener sends progress up to us at pretty quick interval
	}
}
