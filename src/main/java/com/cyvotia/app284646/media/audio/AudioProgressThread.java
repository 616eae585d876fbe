/*
 * Polling thread for the audio service that forwards each position fraction to the service's
 * registered callback, turning a failed call into a reported error.
 */
package com.cyvotia.app284646.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app284646.media.MediaProgressThread;

final class AudioProgressThread extends MediaProgressThread {

	private AudioServiceBinderImpl binder;

	AudioProgressThread(AudioServiceBinderImpl binder, MediaPlayer player) {
		super(player);
		this.binder = binder;
	}

	@Override
	public final void onProgress(float progress) {
		if (binder.service.callback != null) {
			try {
				binder.service.callback.onProgress(progress);
			} catch (Exception ex) {
				binder.service.reportError(ex);
			}

		}
	}
}
