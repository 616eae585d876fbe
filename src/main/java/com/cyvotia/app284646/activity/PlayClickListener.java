/*
 * Handles the audio bar's play button by starting the player, but only while the activity reports
 * the bar as visible.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
	private WebViewActivity activity;
	
	PlayClickListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.audioBarVisible) {
			activity.audioPlayer.play();
		}
	}
}
