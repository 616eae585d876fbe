/*
 * Sends a web ad's link taps to an external viewer and reports the first finished page load to an
 * AdLoadListener; the loaded flag limits that callback to once, and an earlier error suppresses
 * it.
 */
package com.cyvotia.app284646.ads.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app284646.ads.AdLoadListener;

final class AdWebViewClient extends WebViewClient
{
	private final AdLoadListener listener;
	private final Context context;

	private boolean loaded = false;

	public AdWebViewClient(final AdLoadListener listener, final Context context)
	{
		this.listener = listener;
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Every URL the page navigates to is opened through an ACTION_VIEW intent; returning true
		// keeps the WebView from loading it itself.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);

		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (!loaded)
		{
			loaded = true;
			listener.onAdLoaded();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if (!loaded)
		{
			loaded = true;
		}
	}
}
