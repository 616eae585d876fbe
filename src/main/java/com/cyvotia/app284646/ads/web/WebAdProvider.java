/*
 * Shows a custom ad tag from a local HTML asset in a JavaScript-enabled WebView; attachListener
 * expects the view from createView and sets the AdWebViewClient before loading the page, so the
 * finish callback is not missed.
 */
package com.cyvotia.app284646.ads.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotia.app284646.ads.AdLoadListener;
import com.cyvotia.app284646.ads.AdProvider;

import java.security.InvalidParameterException;

public final class WebAdProvider implements AdProvider
{
	@Override
	public View createView(final Activity activity)
	{
		if (activity == null)
		{
			throw new InvalidParameterException();
		}

		WebView webView = new WebView(activity);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		return webView;
	}

	@Override
	public void attachListener(View view, AdLoadListener adListener)
	{
		final WebView webView = (WebView)view;

		if (webView == null)
		{
			throw new InvalidParameterException();
		}

		if (adListener != null)
		{
			// With no listener no client is set, and link taps follow the WebView's default
			// handling.
			webView.setWebViewClient(new AdWebViewClient(adListener, webView.getContext()));
		}

		webView.loadUrl("file:///android_asset/custom_ad_tag.html");
	}
}
