package com.cyvotia.app284646.activity;

import com.cyvotia.app284646.R;

final class PlaybackStartRunnable implements Runnable {
    private VideoProgressUpdater _;

    PlaybackStartRunnable(VideoProgressUpdater _) {
    	this._ = _;
    }

	@Override
	public final void run() {
        _.preparedListener.progressDialog.dismiss();
        _.preparedListener.activity.videoView.start();
        _.preparedListener.activity.startProgressUpdates();
        _.preparedListener.activity.updatePlayControls();
        _.preparedListener.activity.playPauseButton.setImageResource(R.drawable.pause_icon);
	}
}
