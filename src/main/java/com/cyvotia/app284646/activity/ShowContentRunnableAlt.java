package com.cyvotia.app284646.activity;

import android.view.View;

final class ShowContentRunnableAlt implements Runnable {

	private AudioPlayerListener holder;

	ShowContentRunnableAlt(AudioPlayerListener holder) {
		this.holder = holder;
	}

	/**
	 * Same view changes as ShowContentRunnable: spinner and play hidden, pause shown.
	 */
	public final void run() {
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);
	}
}
