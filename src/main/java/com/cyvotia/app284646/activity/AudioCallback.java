/*
 * Listens to the audio service on the video screen and reacts to a single event. When the service
 * connects, the activity's audioPlayer is paused; every other event is a no-op.
 */
package com.cyvotia.app284646.activity;

import com.cyvotia.app284646.media.audio.AudioServiceListener;

/**
 * Audio service listener of VideoViewActivityNew. Once it is connected, audio still
 * playing from an entry page is paused so it does not play under the video. The other events have
 * nothing to do on this screen.
 */
final class AudioCallback implements AudioServiceListener {
    /**
     * Held so onConnected can reach the activity's audioPlayer; the constructor sets it once.
     */
    private VideoViewActivityNew activity;

    AudioCallback(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final void onConnected() {
        activity.audioPlayer.pause();
    }

    public final void onProgress(float progress) {
    }

    public final void onError(String message) {
    }

    public final void onResumed() {
    }

    public final void onBufferingUpdate(float progress) {
    }

    public final void onStarted() {
    }

    public final void onPrepared() {
    }

    public final void onPaused() {
    }

    public final void onCompletion() {
    }
}
