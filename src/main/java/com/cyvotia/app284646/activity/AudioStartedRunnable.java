/*
 * Runnable that gives an AudioPlayerListener's controls the playing look; it changes views, so it
 * must be run on the UI thread.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class AudioStartedRunnable implements Runnable {

	private AudioPlayerListener holder;

	AudioStartedRunnable(AudioPlayerListener holder) {
		this.holder = holder;
	}

	/**
	 * Same view changes as AudioResumedRunnable: spinner and play hidden, pause shown.
	 */
	public final void run() {
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);
	}
}
