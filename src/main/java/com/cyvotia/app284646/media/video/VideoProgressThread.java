/*
 * Daemon thread that polls a VideoView every 500 ms, reporting each only when it changes: the
 * position as a fraction of the duration read at construction, and the buffer percentage. Polling
 * can be paused, resumed and stopped from other threads.
 */
package com.cyvotia.app284646.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {

	// Set from construction, so a stopPolling before run begins is not undone.
	private boolean running = true;
	private long pollIntervalMs = 500;

	private VideoView videoView;

	private int duration;
	private int lastPosition = -1;
	private int lastBufferPercent = -1;
	private boolean paused = false;

	public VideoProgressThread(VideoView videoView) {
		super();
		this.videoView = videoView;
		this.duration = videoView.getDuration();
		setDaemon(true);
	}

	public abstract void onProgress(float progress);

	public abstract void onBufferProgress(float progress);

	@Override
	public void run() {
		while (running) {
			if (videoView.isPlaying()) {
				int curPos = videoView.getCurrentPosition();
				if (lastPosition != curPos) {
					onProgress(((float) curPos / (float) duration));
					lastPosition = curPos;
				}
			}
			int bufferPercentage = videoView.getBufferPercentage();
			if (lastBufferPercent != bufferPercentage) {
				// The buffer value is passed as a raw percentage, so 40 arrives as 40.0, not 0.4.
				onBufferProgress(bufferPercentage);
				lastBufferPercent = bufferPercentage;
			}

			synchronized (this) {
				if (running) {
					try {
						if (paused) {
							// While paused, the thread sleeps until resumePolling or stopPolling
							// notifies it; pausePolling takes effect after the current pass.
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

	public final void pausePolling() {
		this.paused = true;
	}

	public synchronized final void resumePolling() {
		this.paused = false;
		this.notifyAll();
	}

	public synchronized final void stopPolling() {
		running = false;
		this.notifyAll();
	}
}
