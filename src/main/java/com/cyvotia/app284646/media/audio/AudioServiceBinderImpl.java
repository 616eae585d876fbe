/*
 * Implements the remote audio binder on top of one MediaPlayer owned by AudioService, reading and
 * writing the service's fields directly. A client calls init to set the track and prepare to build
 * the player, then play once the prepared event has arrived. pause, resume, seekTo and release act
 * on that player. Each start posts a notification that leads back to the entry or the main screen,
 * and the registered callback hears of starts, pauses, resumes and stops. Most errors go to
 * service.reportError rather than the caller, and several failure paths call prepare to rebuild
 * the player.
 */
package com.cyvotia.app284646.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.FeedLaunchActivity;
import com.cyvotia.app284646.activity.MainActivity;
import com.cyvotia.app284646.util.StringUtils;
import com.cyvotia.app284646.components.LoggerModule;

/**
 * Binder through which clients drive AudioService; it works directly on the service's fields.
 */
final class AudioServiceBinderImpl extends com.cyvotia.remote.AudioServiceBinder {

	/**
	 * All player, URL, notification and callback state lives in the service; the binder keeps none
	 * of its own.
	 */
	final AudioService service;

	AudioServiceBinderImpl(AudioService service) {
		super();
		this.service = service;
	}

	/**
	 * Only records the track and leaves the player untouched, so prepare must follow before play
	 * uses the new audioUrl.
	 */
	@Override
	public final void init(String feedUrl, String audioUrl, String title,
			String entryUrl) {
		try {
			LoggerModule.getLogger().info("MediaPlayerService init for "
					+ entryUrl);
			// Keeps the earlier track's URL, so getCurrentUrl reports it until play runs for the
			// new one.
			if (!StringUtils.isBlank(service.audioUrl)) {
				service.previousUrl = service.audioUrl;
			}
			service.audioUrl = audioUrl;
			service.feedUrl = feedUrl;
			service.entryUrl = entryUrl;
			service.title = title;
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}

	/**
	 * Example: playing A sets previousUrl to A. A later init for B keeps previousUrl as A and sets
	 * audioUrl to B, so A is returned until play runs for B.
	 */
	@Override
	public final String getCurrentUrl() {
		// Prefers the URL last played or replaced, falling back to the one set by init.
		if (!StringUtils.isBlank(service.previousUrl)) {
			return service.previousUrl;
		}
		return service.audioUrl;
	}

	/**
	 * Without a player the seek is dropped silently; curPos goes straight to MediaPlayer.seekTo,
	 * in milliseconds.
	 */
	@Override
	public final void seekTo(int curPos) {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.seekTo(curPos);
			}
		} catch (Exception ex) {
			// A failed seek rebuilds the player before the error is reported.
			prepare();
			service.reportError(ex);

		}
	}

	@Override
	public final int getDuration() {
		// Returns 0 when there is no player or its state forbids reading the duration; the latter
		// case also starts a fresh prepare.
		if (service.mediaPlayer != null) {
			try {
				return service.mediaPlayer.getDuration();
			} catch (IllegalStateException ex) {
				// TODO: Something went wrong here, do we throw an error back to
				// the caller??
				prepare();
			}
		}
		return 0;
	}

	/**
	 * Reset to 0 by prepare and release; AudioSeekBarListener compares it with a 0 to 100 percent.
	 */
	@Override
	public final float getBufferProgress() {
		return service.bufferProgress;
	}

	/**
	 * A state error here triggers prepare, so a mere status query can tear down and rebuild the
	 * player.
	 */
	@Override
	public final boolean isPlaying() {
		try {
			return service.mediaPlayer != null
					&& service.mediaPlayer.isPlaying();
		} catch (IllegalStateException ex) {
			// TODO: Something horribly wrong here, do we throw an error back to
			// the caller??
			prepare();
			return false;
		}
	}

	@Override
	public final void prepare() {
		try {

			// Any existing player is released first, which also stops polling and sends onStopped.
			if (service.mediaPlayer != null) {
				release();
			}
			// Reset so the new track starts with nothing buffered.
			service.bufferProgress = 0;
			service.mediaPlayer = new MediaPlayer();
			// The listeners are set before setDataSource and prepareAsync, so the prepared event
			// cannot arrive before anyone is listening.
			service.mediaPlayer.setOnPreparedListener(service);
			service.mediaPlayer.setOnBufferingUpdateListener(service);
			service.mediaPlayer.setOnSeekCompleteListener(service);
			service.mediaPlayer.setOnCompletionListener(service);
			// Preparation is asynchronous, and the player is ready only once onPrepared reaches
			// the callback.
			service.mediaPlayer.setDataSource(service,
					Uri.parse(service.audioUrl));
			service.mediaPlayer.prepareAsync();
		} catch (Exception ex) {
			service.reportError(ex);
		}

	}

	/**
	 * Starts nothing when there is no player or a thread is already running.
	 */
	@Override
	public final void startProgress() {
		startProgressThread();
	}

	/**
	 * The thread is stopped and dropped, so the next start makes a fresh one.
	 */
	@Override
	public final void stopProgress() {
		if (service.progressThread != null) {
			service.progressThread.stopPolling();
			service.progressThread = null;
		}
	}

	/**
	 * Meant to follow the prepared event, since MediaPlayer.start needs a prepared player; with no
	 * player the call does nothing.
	 */
	@Override
	public final void play() {
		try {
			if (service.mediaPlayer != null) {
				// Starting playback posts a notification that reopens the feed entry when one is
				// set, otherwise the main screen.
				service.mediaPlayer.start();
				// The previous notification is cancelled first, then one for this track is posted
				// under the same notificationId.
				service.cancelNotification();
				CharSequence text = service
						.getText(R.string.audio_service_started);
				Notification notification = new Notification(
						android.R.drawable.ic_media_play, text,
						System.currentTimeMillis());
				// The entry screen gets the feed and entry urls as the url and entry_url extras; a
				// blank entryUrl sends the user to MainActivity with no extras.
				Intent intent = null;
				if (!StringUtils.isBlank(service.entryUrl)) {
					intent = new Intent(service, FeedLaunchActivity.class);
					Bundle b = new Bundle();
					b.putString("url", service.feedUrl);
					b.putString("entry_url", service.entryUrl);
					LoggerModule.getLogger().info("Audio Service setting notification for entry ["
							+ b.toString() + "]");
					intent.putExtras(b);
				} else {
					intent = new Intent(service, MainActivity.class);
				}
				PendingIntent contentIntent = PendingIntent.getActivity(
						service, 0, intent, 268500992);

				notification.setLatestEventInfo(service, service.title, service
						.getText(R.string.audio_service_hint), contentIntent);
				service.notificationManager.notify(service.notificationId,
						notification);
				// onStarted reaches the callback before previousUrl is updated and before polling
				// begins.
				if (service.callback != null) {
					service.callback.onStarted();
				}
				// Marks the URL now playing as current for getCurrentUrl.
				service.previousUrl = service.audioUrl;
				// Polling starts only after playback has started.
				startProgressThread();
			}
		} catch (Exception ex) {
			service.reportError(ex);
			// Any failure while starting rebuilds the player after the error is reported.
			prepare();
		}
	}

	/**
	 * The new thread is given this binder and the current player.
	 */
	private final void startProgressThread() {
		// Keeps at most one live progress thread; a stopped one is replaced.
		if (service.progressThread == null || !service.progressThread.isRunning()) {
			if (service.mediaPlayer != null) {
				service.progressThread = new AudioProgressThread(this,
						service.mediaPlayer);
				service.progressThread.start();
			}
		}
	}

	/**
	 * The notification is removed while paused, but the progress thread keeps running.
	 */
	@Override
	public final void pause() {
		try {
			if (service.mediaPlayer != null) {
				service.mediaPlayer.pause();
				service.cancelNotification();
				if (service.callback != null) {
					service.callback.onPaused();
				}
			}
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}

	/**
	 * Builds the same notification as play but reports onResumed; it neither starts polling nor
	 * updates previousUrl.
	 */
	@Override
	public final void resume() throws RemoteException {
		// Unlike play, failures here are thrown to the caller and do not rebuild the player.
		if (service.mediaPlayer != null) {
			service.mediaPlayer.start();
			service.cancelNotification();
			CharSequence text = service.getText(R.string.audio_service_started);
			Notification notification = new Notification(
					android.R.drawable.ic_media_play, text, System
							.currentTimeMillis());
			Intent intent = null;
			if (!StringUtils.isBlank(service.entryUrl)) {
				intent = new Intent(service, FeedLaunchActivity.class);
				Bundle b = new Bundle();
				b.putString("url", service.feedUrl);
				b.putString("entry_url", service.entryUrl);
				LoggerModule.getLogger().info("Audio Service setting notification for entry ["
						+ b.toString() + "]");
				intent.putExtras(b);
			} else {
				intent = new Intent(service, MainActivity.class);
			}
			PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
					intent, 268500992);
			notification.setLatestEventInfo(service, service.title, service
					.getText(R.string.audio_service_hint), contentIntent);
			service.notificationManager.notify(service.notificationId,
					notification);
			if (service.callback != null) {
				service.callback.onResumed();
			}
		}
	}

	/**
	 * mediaPlayer still refers to the released player afterwards; prepare calls this and then
	 * replaces it.
	 */
	@Override
	public final void release() {
		try {
			// Notification, callback and polling teardown run only when a player exists;
			// bufferProgress is reset either way.
			if (service.mediaPlayer != null) {
				service.mediaPlayer.release();
				service.cancelNotification();
				if (service.callback != null) {
					service.callback.onStopped();
				}
				if (service.progressThread != null) {
					service.progressThread.stopPolling();
					service.progressThread = null;
				}
			}
			service.bufferProgress = 0;
		} catch (Exception ex) {
			service.reportError(ex);
		}
	}

	/**
	 * One callback at a time: the last registration wins, and unregisterCallback clears it whoever
	 * registered it.
	 */
	@Override
	public final void registerCallback(com.cyvotia.remote.IAudioCallback callback) {
		// Only one callback is held, and registering replaces the previous one.
		service.callback = callback;
	}

	@Override
	public final void unregisterCallback() {
		service.callback = null;
	}
}
