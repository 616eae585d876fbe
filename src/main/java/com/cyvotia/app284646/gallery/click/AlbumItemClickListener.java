/*
 * Opens AlbumImageActivity for a tapped thumbnail, passing that entity's image URL and title as
 * the "url" and "caption" extras.
 */
package com.cyvotia.app284646.gallery.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app284646.activity.AlbumImageActivity;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.gallery.ThumbnailAdapter;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener
{
	private Context context;

	public AlbumItemClickListener(final Context context)
	{
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id)
	{
		// The list must be backed by a ThumbnailAdapter, and position must index its entries
		// directly, or the cast or get fails.
		ThumbnailAdapter adapter = (ThumbnailAdapter)adapterView.getAdapter();

		Entity entity = (Entity)adapter.getEntries().get(position);

		Intent imageIntent = new Intent(context, AlbumImageActivity.class);
		imageIntent.putExtra("url", entity.getImageUrl());
		imageIntent.putExtra("caption", entity.getTitle());

		context.startActivity(imageIntent);
	}
}
