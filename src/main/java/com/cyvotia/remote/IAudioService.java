/*
 * Lists what a client can ask of the audio service: init hands over the feed, audio and entry urls
 * with a title, the playback calls drive the player, and the getters report url, duration, buffer
 * progress and playing state. Only one callback is held at a time, since unregisterCallback takes
 * no argument.
 */
package com.cyvotia.remote;

import android.os.RemoteException;

/**
 * The audio service's contract: what a client may ask of AudioService through its binder.
 */
public interface IAudioService {

	void init(String feedUrl, String audioUrl, String title, String entryUrl)
			throws RemoteException;

	String getCurrentUrl() throws RemoteException;

	void seekTo(int curPos) throws RemoteException;

	int getDuration() throws RemoteException;

	float getBufferProgress() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	void prepare() throws RemoteException;

	void startProgress() throws RemoteException;

	void stopProgress() throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	void release() throws RemoteException;

	void registerCallback(IAudioCallback callback) throws RemoteException;

	void unregisterCallback() throws RemoteException;
}
