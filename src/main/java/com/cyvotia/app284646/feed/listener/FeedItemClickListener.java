/*
 * Opens WebViewActivity when a row in a feed list is tapped. The adapter's feed URL is passed as
 * "url" and the tapped entity's URL as "entry_url".
 */
package com.cyvotia.app284646.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app284646.activity.WebViewActivity;
import com.cyvotia.app284646.feed.FeedEntryAdapter;
import com.cyvotia.app284646.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;

public FeedItemClickListener(Context context) {
	this.context = context;
	
}
@Override
public final void onItemClick(AdapterView parent, View view, int position, long id) {
	// The cast requires the list to be backed by a FeedEntryAdapter; any other adapter throws
	// ClassCastException here.
	FeedEntryAdapter adapter = (FeedEntryAdapter)parent.getAdapter();
	Intent intent = new Intent(context, WebViewActivity.class);
	intent.putExtra("url", adapter.getFeedUrl());

	Entity entity = adapter.getEntries().get(position);
	// A null entry still opens the web view, but with only the feed URL.
	if (entity != null)
		intent.putExtra("entry_url", entity.getUrl());

	this.context.startActivity(intent);
}
}
