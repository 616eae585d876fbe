/*
 * Background daemon thread that polls a MediaPlayer every 500 ms and hands the subclass's
 * onProgress the playback position as a fraction of the duration. It reports only when the
 * position has changed, and stopPolling ends the loop from another thread.
 */
package com.cyvotia.app284646.media;

import android.media.MediaPlayer;

import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;

public abstract class MediaProgressThread extends Thread {

	// Set from construction, so a stopPolling before run begins is not undone.
	private boolean running = true;
	private long pollIntervalMs = 500;

	private MediaPlayer player;

	/**
	 * Read once at construction, so it must already be known then; 15000 ms into a 60000 ms track
	 * reports 0.25.
	 */
	private int duration;
	private int lastPosition = -1;
	private boolean paused = false;

	public MediaProgressThread(MediaPlayer player) {
		super();
		this.player = player;
		this.duration = player.getDuration();
		setDaemon(true);
	}

	public abstract void onProgress(float progress);

	@Override
	public void run() {
		while (running) {
			try {
				if (player.isPlaying()) {
					int curPos = player.getCurrentPosition();
					if (lastPosition != curPos) {
						LoggerModule.getLogger().debug("MediaPlayer current position is "
								+ curPos);
						onProgress(((float) curPos / (float) duration));
						lastPosition = curPos;
					}
				}
			} catch (IllegalStateException ex) {
				// An IllegalStateException means the player is no longer usable, so polling stops;
				// other exceptions are logged and polling continues.
				ErrorLogger.logError(ex);
				running = false;
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}

			synchronized (this) {
				if (running) {
					try {
						if (paused) {
							this.wait();
						} else {
							this.wait(pollIntervalMs);
						}
					} catch (InterruptedException e) {
					}
				}
			}
		}

	}

	public synchronized final void stopPolling() {
		running = false;
		this.notifyAll();
	}

	public final boolean isRunning() {
		return running;
	}
}
