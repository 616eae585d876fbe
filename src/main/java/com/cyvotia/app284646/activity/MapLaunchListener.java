package com.cyvotia.app284646.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.link.UrlHandler;

final class MapLaunchListener implements UrlHandler {
	private Context _;
	private Entity entry;
	private WebViewActivity __;
	
	public MapLaunchListener(WebViewActivity __, Context _, Entity entry) {
		this.__ = __;
		this.entry = entry;
		this._ = _;
	}
	
	@Override
	public final void handleUrl(String url) {
		Intent i = new Intent(_, MapViewActivity.class);
		i.putExtra("lat", entry.getGeoPointLat());
		i.putExtra("long", entry.getGeoPointLong());
		i.putExtra("caption", entry.getTitle());
		__.startActivity(i);
	}
}
