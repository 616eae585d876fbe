/*
 * Android service holding the MediaPlayer that plays audio. Clients reach it through the binder
 * returned from onBind and receive events through the single callback field. Its MediaPlayer
 * listener methods forward prepared, buffering, completion and seek events to that callback when
 * one is registered, and failed calls go through reportError. Destroying the service releases the
 * player and cancels its notification.
 */
package com.cyvotia.app284646.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.media.MediaProgressThread;

/**
 * Wraps and delegates media playback to the android.media.MediaPlayer class.
 */
public class AudioService extends Service implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {

	/**
	 * The string resource id doubles as the notification id.
	 */
	int notificationId = R.string.audio_service_started;

	NotificationManager notificationManager;

	MediaPlayer mediaPlayer;

	String audioUrl, previousUrl, title, feedUrl, entryUrl;

	MediaProgressThread progressThread;

	com.cyvotia.remote.IAudioCallback callback;
	float bufferProgress = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LoggerModule.getLogger().info("MediaPlayerService onStartCommand");
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		this.notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		LoggerModule.getLogger().info("MediaPlayerService onDestroy");
		if (mediaPlayer != null) {
			try {
				this.mediaPlayer.release();
			} catch (Exception ex) {
				reportError(ex);
			}
		}
		cancelNotification();
	}

	private final com.cyvotia.remote.AudioServiceBinder binder = new AudioServiceBinderImpl(this);

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (this.callback != null) {
			try {
				this.callback.onPrepared();
			} catch (RemoteException ex) {
				reportError(ex);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (this.callback != null) {
			// Only increases are forwarded, scaled to a fraction: a percent of 45 sends 0.45, and
			// a later 30 sends nothing. The stored value is only updated while a callback is
			// registered.
			if (bufferProgress < percent) {
				try {
					bufferProgress = percent;
					this.callback.onBufferingUpdate(percent / 100.0f);
				} catch (RemoteException ex) {
					reportError(ex);
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (this.callback != null) {
			try {
				this.callback.onCompletion();
			} catch (RemoteException ex) {
				reportError(ex);
			}
		}
	}

	@Override
	public void onSeekComplete(final MediaPlayer mp) {
		if (this.callback != null) {
			try {
				this.callback.onSeekComplete();
			} catch (RemoteException ex) {
				reportError(ex);
			}
		}
	}

	final void reportError(final Exception ex) {
		ErrorLogger.logError(ex);
		// Errors are logged even with no callback; a failure to deliver the message is itself only
		// logged.
		if (callback != null) {
			try {
				callback.onError(ex.getMessage());
			} catch (RemoteException rex) {
				ErrorLogger.logError(rex);
			}
		}
	}

	final void cancelNotification() {
		// Needs onCreate to have run, since that is where notificationManager is set.
		notificationManager.cancel(notificationId);
	}
}
