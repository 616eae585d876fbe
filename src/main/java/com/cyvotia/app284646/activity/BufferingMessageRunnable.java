/*
 * Sets the buffering dialog's text to the given percentage, formatted with the activity's
 * numberFormat; as a Runnable it can be posted to the UI thread.
 */
package com.cyvotia.app284646.activity;

final class BufferingMessageRunnable implements Runnable {
    private VideoProgressUpdater updater;

    private float percent;
    
    BufferingMessageRunnable(VideoProgressUpdater updater, float percent) {
    	this.updater  = updater;
    	this.percent = percent;
    }

	@Override
	public final void run() {
		updater.preparedListener.dialog.setMessage("Buffering... " + updater.preparedListener.activity.numberFormat.format(percent) + "%");
	}
}
