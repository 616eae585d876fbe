/*
 * Routes every link the WebView tries to open to one of four handlers, chosen by URL scheme, and
 * never lets the WebView load the link itself.
 */
package com.cyvotia.app284646.link;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LinkWebViewClient extends WebViewClient {

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {

		String lcased = url.toLowerCase().trim();
		if (lcased.startsWith("playaudio://")) {
			playAudioHandler.handleUrl(url);
		} else if (lcased.startsWith("playvideo://")) {
			playVideoHandler.handleUrl(url);
		} else if (lcased.startsWith("showmap://")) {
			showMapHandler.handleUrl(url);
		} else {
			defaultHandler.handleUrl(url);
		}
		return true;
	}

	private UrlHandler playAudioHandler;
	private UrlHandler playVideoHandler;
	private UrlHandler showMapHandler;
	private UrlHandler defaultHandler;

	public LinkWebViewClient(UrlHandler playAudioHandler,
			UrlHandler playVideoHandler, UrlHandler showMapHandler,
			UrlHandler defaultHandler) {
		super();
		this.playAudioHandler = playAudioHandler;
		this.playVideoHandler = playVideoHandler;
		this.showMapHandler = showMapHandler;
		this.defaultHandler = defaultHandler;
	}

}
