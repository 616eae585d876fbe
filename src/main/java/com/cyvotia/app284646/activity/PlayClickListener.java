package com.cyvotia.app284646.activity;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
	private WebViewActivity _;
	
	PlayClickListener(WebViewActivity _) {
		this._ = _;
	}
	
	@Override
	public final void onClick(View v) {
		if (_.audioBarVisible) {
			_.audioPlayer.play();
		}
	}
}
