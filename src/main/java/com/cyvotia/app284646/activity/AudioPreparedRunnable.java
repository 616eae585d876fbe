/*
 * Moves an AudioPlayerListener's controls to the playing state, then starts playback through the
 * activity's audioPlayer; because it changes views it must be run on the UI thread.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class AudioPreparedRunnable implements Runnable {

	private AudioPlayerListener holder;

	AudioPreparedRunnable(AudioPlayerListener holder) {
		this.holder = holder;
	}

	public final void run() {
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);

        // The buttons switch to the playing state on the UI thread before play is called.
        holder.activity.audioPlayer.play();
	}

}
