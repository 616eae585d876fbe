/*
 * Binds the manager to the audio service. On connect it stores the remote interface, registers the
 * manager's callback, sends the stream details and tells the listener; on disconnect it clears the
 * interface.
 */
package com.cyvotia.app284646.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app284646.logging.ErrorLogger;

final class AudioServiceConnection implements ServiceConnection {

	private AudioPlayerManager owner;

	AudioServiceConnection(AudioPlayerManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(final ComponentName className,
			final IBinder service) {
		try {
			// Set first because initRemote uses it; a failure at any step skips the rest.
			owner.remoteService = com.cyvotia.remote.AudioServiceBinder.asInterface(service);
			owner.remoteService.registerCallback(owner.playerCallback);
			owner.initRemote();
			if (owner.listener != null) {
				owner.listener.onConnected();
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		owner.remoteService = null;
	}

}
