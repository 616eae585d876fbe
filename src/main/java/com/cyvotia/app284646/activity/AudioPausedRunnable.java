/*
 * Switches an AudioPlayerListener's buttons to the paused state; it changes views, so it has to be
 * run on the UI thread.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class AudioPausedRunnable implements Runnable {

	private AudioPlayerListener holder;

	AudioPausedRunnable(AudioPlayerListener holder) {
		this.holder = holder;
	}

	public final void run() {
        // Shows play and hides pause. The progress bar is not changed.
        holder.playButton.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.GONE);
	}

}
