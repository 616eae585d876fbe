package com.cyvotia.app284646.activity;

final class BufferingMessageRunnable implements Runnable {
    private VideoProgressUpdater _;

    private float percent;
    
    BufferingMessageRunnable(VideoProgressUpdater _, float percent) {
    	this._  = _;
    	this.percent = percent;
    }

	@Override
	public final void run() {
		_.preparedListener.dialog.setMessage("Buffering... " + _.preparedListener.activity.numberFormat.format(percent) + "%");
	}
}
