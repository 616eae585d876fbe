package com.cyvotia.app284646.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app284646.ads.AdLoadListener;

final class AdViewAttachListener implements AdLoadListener {
	private WebViewActivity _;
	private LinearLayout ll;
	
	AdViewAttachListener(WebViewActivity _, LinearLayout ll) {
		this._ = _;
		this.ll = ll;
	}

	@Override
	public final void onAdLoaded() {
		ll.addView(_.adView);
		ll.setVisibility(View.VISIBLE);
	}
}
