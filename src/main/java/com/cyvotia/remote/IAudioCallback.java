/*
 * Declares the ten playback events the audio service can send its client, carrying a float
 * progress or an error message where needed; each may throw RemoteException, as binder calls do.
 */
package com.cyvotia.remote;

import android.os.RemoteException;

/**
 * The events AudioService reports to the one client callback it holds.
 */
public interface IAudioCallback {

	void onStarted() throws RemoteException;

	void onSeekComplete() throws RemoteException;

	void onResumed() throws RemoteException;

	void onStopped() throws RemoteException;

	void onProgress(float progress) throws RemoteException;

	void onPrepared() throws RemoteException;

	void onPaused() throws RemoteException;

	void onError(String message) throws RemoteException;

	void onCompletion() throws RemoteException;

	void onBufferingUpdate(float progress) throws RemoteException;
}
