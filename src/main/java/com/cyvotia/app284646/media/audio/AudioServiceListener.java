package com.cyvotia.app284646.media.audio;

/**
 * Hears the audio service's events, as AudioPlayerManager passes them on
 */
public interface AudioServiceListener {

    /**
     * Playback position of the current audio
     *
     * @param progress position as a fraction of the duration
     */
	void onProgress(float progress);

    /**
     * The audio could not be bound, prepared or played
     *
     * @param message what went wrong
     */
    void onError(String message);

    /**
     * Paused audio plays again
     */
    void onResumed();

    /**
     * How much of the audio is buffered
     *
     * @param progress buffered part as a fraction of the whole
     */
    void onBufferingUpdate(float progress);

    /**
     * The service is connected and has the track details
     */
    void onConnected();

    /**
     * Audio started playing
     */
    void onStarted();

    /**
     * The audio is prepared and can be played
     */
    void onPrepared();

    /**
     * The audio was paused
     */
    void onPaused();

    /**
     * The audio played to its end
     */
    void onCompletion();

}
