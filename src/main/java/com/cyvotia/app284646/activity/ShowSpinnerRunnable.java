package com.cyvotia.app284646.activity;

import android.view.View;

final class ShowSpinnerRunnable implements Runnable {

	private AudioPlayerListener holder;

	ShowSpinnerRunnable(AudioPlayerListener holder) {
		this.holder = holder;
	}

	public final void run() {
        // Shows play and hides pause. The progress bar is not changed.
        holder.playButton.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.GONE);
	}

}
