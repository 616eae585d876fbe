package com.cyvotia.app284646.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app284646.media.MediaProgressThread;

/**
 * Forwards polled progress to whichever callback is registered when each update arrives; failures
 * go to reportError.
 */
final class AudioProgressThread extends MediaProgressThread {

	private AudioServiceStub stub;

	AudioProgressThread(AudioServiceStub stub, MediaPlayer player) {
		super(player);
		this.stub = stub;
	}

	@Override
	public final void onProgress(float progress) {
		if (stub.service.callback != null) {
			try {
				stub.service.callback.onProgress(progress);
			} catch (Exception ex) {
				stub.service.reportError(ex);
			}

		}
	}
}
