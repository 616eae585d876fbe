/*
 * Runnable that switches an AudioPlayerListener's spinner, play and pause views to the playing
 * state, the same change that AudioStartedRunnable makes.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class AudioResumedRunnable implements Runnable {

    /**
     * The listener whose progressBar, playButton and pauseButton are changed.
     */
    private AudioPlayerListener holder;

    AudioResumedRunnable(AudioPlayerListener holder) {
        this.holder = holder;
    }

    /**
     * Switches to the playing state: spinner and play hidden, pause shown. It touches views, so it
     * must run on the UI thread.
     */
    public final void run() {
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);
    }
}
