/*
 * Client-side controller for the audio playback service: initialize starts the service and binds
 * to it. Once the binding connects, the remote interface is stored in remoteService and handed the
 * stream details. Until then, and after a disconnect, queries return defaults (the initial URL, 0,
 * false), and commands that call the interface directly end in a logged exception. The manager,
 * AudioPlayerCallback and AudioServiceConnection share the package-private fields listener,
 * remoteService, playerCallback and maxProgress. Call initialize before bind, stop or unbind,
 * since those use its context and intent.
 */
package com.cyvotia.app284646.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app284646.logging.ErrorLogger;

/**
 * Starts, binds to and controls the AudioService.
 */
public final class AudioPlayerManager {

	private String audioUrl, title, feedUrl, entryUrl, fallbackUrl;

	private Intent serviceIntent = null;

	com.cyvotia.remote.IAudioService remoteService = null;

	private Context context;

	private boolean bound = false;

	AudioServiceListener listener = null;

	/**
	 * Highest buffering fraction reported so far, raised only by the callback.
	 */
	float maxProgress;

	private boolean connected = false;

	final com.cyvotia.remote.AudioCallbackBinder playerCallback = new AudioPlayerCallback(this);

	private ServiceConnection connection = new AudioServiceConnection(this);

	public final String getAudioUrl() {
		if (remoteService != null) {
			try {
				return remoteService.getCurrentUrl();
			} catch (RemoteException ex) {
				ErrorLogger.logError(ex);
			}
		}
		// Falls back to the URL passed to initialize when there is no connection or the remote
		// call fails.
		return fallbackUrl;
	}

	public final void initialize(final Context context, final String feedUrl,
			final String title, final String entryUrl, final String url,
			final AudioServiceListener listener) {
		this.context = context;
		this.listener = listener;
		this.audioUrl = url;
		this.feedUrl = feedUrl;
		this.title = title;
		this.fallbackUrl = url;
		this.entryUrl = entryUrl;
		serviceIntent = new Intent(context, AudioService.class);
		// Starting the service as well as binding keeps it running after unbind, until stopIfIdle
		// stops it.
		context.startService(serviceIntent);
		this.context = context;
		if (!bind()) {
			if (listener != null) {
				listener.onError("Failed to bind to audio service");
			}
		} else {
			// connected only means the bind request was accepted; the connection itself arrives
			// later.
			connected = true;
		}
	}

	public final float getBufferProgress() {
		if (remoteService != null) {
			try {
				return remoteService.getBufferProgress();
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		}
		return 0;
	}

	public final int getDuration() {
		if (remoteService != null) {
			try {
				return remoteService.getDuration();
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		}
		return 0;
	}

	public final boolean isPlaying() {
		try {
			return remoteService != null && remoteService.isPlaying();
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
		return false;
	}

	public final void startPolling() {
		try {
			if (remoteService != null) {
				remoteService.startProgress();
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

	public final void stopPolling() {
		try {
			if (remoteService != null) {
				remoteService.stopProgress();
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

	public final void prepare() {
		try {
			remoteService.prepare();
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
			if (listener != null) {
				// Unlike the other commands, a failed prepare is also reported to the listener.
				listener.onError(ex.getMessage());
			}
		}
	}

	public final void play() {
		try {
			remoteService.play();
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

	public final void stop() {
		// The connected flag keeps release from being sent twice.
		if (connected) {
			try {
				remoteService.release();
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
			connected = false;
		}
	}

	public final void stopIfIdle() {
		// Playback still in progress is left running in the service; only the binding is dropped.
		if (!isPlaying()) {
			stop();
			context.stopService(serviceIntent);
		}
		unbind();
	}

	public final void disconnect() {
		unbind();
	}

	public final void pause() {
		try {
			remoteService.pause();
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

	public final void seekTo(int curPos) {
		try {
			remoteService.seekTo(curPos);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

	final void initRemote() {
		try {
			remoteService.init(feedUrl, audioUrl, title, entryUrl);
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
		}
	}

	public final boolean bind() {
		bound = context.bindService(serviceIntent, connection,
				Context.BIND_AUTO_CREATE);
		return bound;
	}

	public final void unbind() {
		// The bound flag guards against a second unbindService, which Android rejects for a
		// connection it no longer holds.
		if (bound) {
			if (remoteService != null) {
				// Detach our existing connection.
				try {
					remoteService.unregisterCallback();
				} catch (Exception ex) {
					ErrorLogger.logError(ex);
				}
			}
			context.unbindService(connection);
			bound = false;
		}
	}
}
