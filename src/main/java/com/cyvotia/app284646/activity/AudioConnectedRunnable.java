/*
 * Brings an AudioPlayerListener's controls in line with a player that is already playing: the
 * activity's audio bar is hidden and the buttons show the playing state. It changes views, so it
 * must run on the UI thread.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class AudioConnectedRunnable implements Runnable {

	private AudioPlayerListener holder;

	AudioConnectedRunnable(AudioPlayerListener holder) {
		this.holder = holder;
	}

	public final void run() {
	    // The audio bar is hidden and pause is shown only if isPlaying() returns true. Otherwise nothing
	    // changes.
	    if (holder.activity.audioPlayer.isPlaying()) {
	        holder.activity.hideAudioBar();
	        holder.playButton.setVisibility(View.GONE);
	        holder.progressBar.setVisibility(View.GONE);
	        holder.pauseButton.setVisibility(View.VISIBLE);
	    }
	}

}
