package com.cyvotia.app284646.activity;

import com.cyvotia.app284646.R;

final class PlaybackStartRunnable implements Runnable {
    private VideoProgressUpdater _;

    PlaybackStartRunnable(VideoProgressUpdater _) {
    	this._ = _;
    }

	@Override
	public final void run() {
        _.preparedListener.dialog.dismiss();
        _.preparedListener.activity.videoView.start();
        _.preparedListener.activity.scheduleHide();
        _.preparedListener.activity.showControls();
        _.preparedListener.activity.playButton.setImageResource(R.drawable.pause_icon);
	}
}
