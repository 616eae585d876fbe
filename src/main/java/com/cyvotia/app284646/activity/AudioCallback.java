package com.cyvotia.app284646.activity;

import com.cyvotia.app284646.media.audio.AudioPlayer;

/**
 * Audio service listener of VideoViewActivityNew. pause() is the "connected" event: audio still
 * playing from an entry page is paused so it does not play under the video. The other events have
 * nothing to do on this screen.
 */
final class AudioCallback implements AudioPlayer {
    private VideoViewActivityNew activity;

    AudioCallback(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final void pause() {
        activity.audioPlayer.pause();
    }

    public final void setVolume(float volume) {
    }

    public final void setSource(String source) {
    }

    public final void stop() {
    }

    public final void seekTo(float position) {
    }

    public final void start() {
    }

    public final void release() {
    }

    public final void reset() {
    }

    public final void prepare() {
    }
}
