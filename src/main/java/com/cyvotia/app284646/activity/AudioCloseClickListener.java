/*
 * Handles the audio bar's close button by asking the activity to hide the bar, but only while the
 * activity reports the bar as visible.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class AudioCloseClickListener implements View.OnClickListener {
	private WebViewActivity activity;
	
	AudioCloseClickListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.audioBarVisible) {
			activity.hideAudioBar();
		}
	}
}
