/*
 * Reaches the activity through the updater's prepared listener. It dismisses the progress dialog,
 * starts the video, schedules the controls to hide, shows them now and switches the play button to
 * the pause icon.
 */
package com.cyvotia.app284646.activity;

import com.cyvotia.app284646.R;

final class PlaybackStartRunnable implements Runnable {
    private VideoProgressUpdater updater;

    PlaybackStartRunnable(VideoProgressUpdater updater) {
    	this.updater = updater;
    }

	@Override
	public final void run() {
        updater.preparedListener.dialog.dismiss();
        updater.preparedListener.activity.videoView.start();
        updater.preparedListener.activity.scheduleHide();
        updater.preparedListener.activity.showControls();
        updater.preparedListener.activity.playButton.setImageResource(R.drawable.pause_icon);
	}
}
