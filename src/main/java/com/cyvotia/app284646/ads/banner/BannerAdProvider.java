/*
 * Supplies a fixed banner image as the ad view, with no network request, and reports the ad as
 * loaded at once.
 */
package com.cyvotia.app284646.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.ads.AdLoadListener;
import com.cyvotia.app284646.ads.AdProvider;

public final class BannerAdProvider implements AdProvider
{
	@Override
	public View createView(Activity activity)
	{
		ImageView view = new ImageView(activity);
		view.setImageResource(R.drawable.banner);
		return view;
	}

	@Override
	public void attachListener(View view, AdLoadListener adListener)
	{
		// just calls back immediately
		if (adListener != null)
		{
			// Runs synchronously on the caller's thread, before attachListener returns.
			adListener.onAdLoaded();
		}
	}
}
