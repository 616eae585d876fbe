/*
 * Handles the audio bar's pause button by pausing the player, but only while the activity reports
 * the bar as visible.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
	private WebViewActivity activity;
	
	PauseClickListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.audioBarVisible) {
			activity.audioPlayer.pause();
		}
	}
}
