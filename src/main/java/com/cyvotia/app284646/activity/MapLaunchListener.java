/*
 * Handles map links from an entry page by starting MapViewActivity with the entry's latitude,
 * longitude and title as the lat, long and caption extras. The clicked URL itself is never read.
 * The context builds the intent and the activity launches it.
 */
package com.cyvotia.app284646.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.link.UrlHandler;

final class MapLaunchListener implements UrlHandler {
	private Context context;
	private Entity entry;
	private WebViewActivity activity;
	
	public MapLaunchListener(WebViewActivity activity, Context context, Entity entry) {
		this.activity = activity;
		this.entry = entry;
		this.context = context;
	}
	
	@Override
	public final void handleUrl(String url) {
		Intent i = new Intent(context, MapViewActivity.class);
		i.putExtra("lat", entry.getGeoPointLat());
		i.putExtra("long", entry.getGeoPointLong());
		i.putExtra("caption", entry.getTitle());
		activity.startActivity(i);
	}
}
