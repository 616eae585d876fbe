/*
 * Waits for the ad module to report that an ad has loaded, then adds the activity's adView to the
 * given layout and makes that layout visible.
 */
package com.cyvotia.app284646.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app284646.ads.AdLoadListener;

final class AdViewAttachListener implements AdLoadListener {
	private WebViewActivity activity;
	private LinearLayout adLayout;
	
	AdViewAttachListener(WebViewActivity activity, LinearLayout adLayout) {
		this.activity = activity;
		this.adLayout = adLayout;
	}

	@Override
	public final void onAdLoaded() {
		adLayout.addView(activity.adView);
		adLayout.setVisibility(View.VISIBLE);
	}
}
