/*
 * Hides the listener's progress bar and then shows the activity's audio error dialog; because it
 * touches views, it must run on the UI thread.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.util.ErrorDialog;

final class AudioErrorRunnable implements Runnable {

	private AudioPlayerListener holder;

	AudioErrorRunnable(AudioPlayerListener holder) {
		this.holder = holder;
	}

	public final void run() {
        holder.progressBar.setVisibility(View.GONE);
        ErrorDialog.showError(holder.activity,
                holder.activity.getText(R.string.audio_error_message));
	}

}
