/*
 * Resets an AudioPlayerListener's play and pause buttons to the idle state; it changes views, so
 * it must be run on the UI thread.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class AudioCompletedRunnable implements Runnable {

	private AudioPlayerListener holder;

	AudioCompletedRunnable(AudioPlayerListener holder) {
		this.holder = holder;
	}

	public final void run() {
        // Idle state: play shown, pause hidden. The progress bar is not changed.
        holder.playButton.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.GONE);
	}

}
