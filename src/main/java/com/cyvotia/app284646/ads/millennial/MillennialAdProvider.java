/*
 * Builds a Millennial Media MMAdView from app configuration and starts its ad request. createView
 * reads the ad type, banner height and ad tag through ModuleRegistry, packs them into a
 * MillennialAdConfig and hands its values to the view. attachListener must get that same view,
 * since it casts to MMAdView and calls callForAd.
 */
package com.cyvotia.app284646.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.config.AppConfProperties;
import com.cyvotia.app284646.util.DensityUtils;
import com.cyvotia.app284646.ads.AdLoadListener;
import com.cyvotia.app284646.ads.AdProvider;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialAdProvider implements AdProvider
{
	@Override
	public View createView(Activity activity)
	{
		MillennialAdConfig adConfig = new MillennialAdConfig();

		final AppConfProperties props = ModuleRegistry.getInstance().getConfigHolder().getProperties();
		final String adType = props.getString("ads.millennial.type", "MMBannerAdTop");
		// Height is in dip; the default of 53 is converted to pixels below.
		final int rawHeight = props.getInt("ads.raw.height", 53);

		adConfig.setApid(ModuleRegistry.getInstance().getConfigHolder().getConfig().getAdTag());
		adConfig.setAdType(adType);
		// Marked ready before construction, so the view is always built with ready set to true.
		adConfig.markReady();

		Hashtable<String, String> params = new Hashtable<String, String>();
		// Width and height are passed to the ad view in pixels as decimal strings; the width is
		// already in pixels.
		params.put("width", String.valueOf(ModuleRegistry.getInstance().getDisplayModule().getDisplayMetrics().widthPixels));
		params.put("height", String.valueOf(DensityUtils.dipToPx(rawHeight)));
		adConfig.setParams(params);

		// getRefreshRate always gives -1 here, as MillennialAdConfig offers no way to set it.
		return new MMAdView(activity, adConfig.getApid(), adConfig.getAdType(), adConfig.getRefreshRate(), adConfig.isReady(), adConfig.getParams());
	}

	@Override
	public void attachListener(View view, AdLoadListener adListener)
	{
		((MMAdView)view).callForAd();

		// notify right after requesting the ad
		if (adListener != null)
		{
			adListener.onAdLoaded();
		}
	}
}
