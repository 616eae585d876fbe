package com.cyvotia.app284646.activity;

import android.view.View;

final class AudioCloseClickListener implements View.OnClickListener {
	private WebViewActivity _;
	
	AudioCloseClickListener(WebViewActivity _) {
		this._ = _;
	}
	
	@Override
	public final void onClick(View v) {
		if (_.audioBarVisible) {
			_.hideAudioBar();
		}
	}
}
