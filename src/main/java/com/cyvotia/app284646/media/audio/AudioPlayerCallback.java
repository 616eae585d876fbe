/*
 * Receives playback events for an AudioPlayerManager and relays them to the manager's listener,
 * doing nothing while no listener is set. Seek-complete and stopped events are dropped.
 */
package com.cyvotia.app284646.media.audio;

final class AudioPlayerCallback extends com.cyvotia.remote.AudioCallbackBinder {

	/**
	 * Shared manager whose listener and maxProgress fields this callback reads and writes
	 * directly.
	 */
	private AudioPlayerManager owner;

	AudioPlayerCallback(AudioPlayerManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onStarted() {
		if (owner.listener != null) {
			owner.listener.onStarted();
		}
	}

	@Override
	public final void onSeekComplete() {
	}

	@Override
	public final void onResumed() {
		if (owner.listener != null) {
			owner.listener.onResumed();
		}
	}

	@Override
	public final void onStopped() {
	}

	@Override
	public final void onProgress(float progress) {
		if (owner.listener != null) {
			owner.listener.onProgress(progress);
		}
	}

	@Override
	public final void onPrepared() {
		if (owner.listener != null) {
			owner.listener.onPrepared();
		}
	}

	@Override
	public final void onPaused() {
		if (owner.listener != null) {
			owner.listener.onPaused();
		}
	}

	@Override
	public final void onError(final String message) {
		if (owner.listener != null) {
			owner.listener.onError(message);
		}
	}

	@Override
	public final void onCompletion() {
		if (owner.listener != null) {
			owner.listener.onCompletion();
		}
	}

	@Override
	public final void onBufferingUpdate(float progress) {
		// Buffering progress is also kept as a running maximum in the owner's maxProgress: updates
		// of 0.4, 0.7, 0.6 leave 0.7, while the listener still sees each value.
		if (progress > owner.maxProgress) {
			owner.maxProgress = progress;
		}
		if (owner.listener != null) {
			owner.listener.onBufferingUpdate(progress);
		}
	}
}
