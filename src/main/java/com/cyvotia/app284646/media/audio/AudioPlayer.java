package com.cyvotia.app284646.media.audio;

/**
 * Plays audio
 */
public interface AudioPlayer {

    /**
     * Set volume of currently playing audio
     *
     * @param volume desired volume
     */
	void setVolume(float volume);

    /**
     * Start new audio playing
     *
     * @param source path to audio file
     */
    void setSource(String source);

    /**
     * Stop playing audio
     */
    void stop();

    /**
     * Seek to specific position
     *
     * @param position position to which seek
     */
    void seekTo(float position);

    /**
     * Pause currently playing audio
     */
    void pause();

    /**
     * Start playing previously paused audio
     */
    void start();

    /**
     * Release the resources held by this object
     */
    void release();

    /**
     * Reset this object, after call of {@link com.cyvotia.app284646.media.audio.AudioPlayer#reset} object is in idle state
     */
    void reset();

    /**
     * Prepare to start playing: puts object into prepare state
     */
    void prepare();

}
