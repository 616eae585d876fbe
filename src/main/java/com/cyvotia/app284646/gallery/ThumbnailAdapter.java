/*
 * Supplies center-cropped ImageView cells for a thumbnail grid on top of FeedAdapter, sized from
 * config in dip and scaled to pixels by screen density. Each item view is the ImageView itself, so
 * findImageView returns it directly, and initHolder and bindEntity add nothing.
 */
package com.cyvotia.app284646.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.feed.FeedAdapter;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.gallery.listener.ThumbnailLoadCallback;
import com.cyvotia.app284646.ui.ViewHolder;

public final class ThumbnailAdapter extends FeedAdapter
{
	private int thumbWidth;
	private int thumbHeight;

	public ThumbnailAdapter(Context context, ThumbnailLoadCallback loadCallback)
	{
		super(context, loadCallback);

		thumbWidth = ModuleRegistry.getInstance().getConfigHolder().getProperties().getInt("image.thumbnail.width", 64);
		thumbHeight = ModuleRegistry.getInstance().getConfigHolder().getProperties().getInt("image.thumbnail.height", 64);

		// The compound multiply by the float density truncates to int: 64 at density 1.5 gives 96,
		// and at 1.33 gives 85.
		thumbWidth *= ModuleRegistry.getInstance().getDisplayModule().getDisplayMetrics().density;
		thumbHeight *= ModuleRegistry.getInstance().getDisplayModule().getDisplayMetrics().density;
	}

	@Override
	public View createItemView(LayoutInflater inflater)
	{
		final ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Padding is 5 raw pixels on each side, not scaled by density.
		imageView.setPadding(5, 5, 5, 5);
		return imageView;
	}

	@Override
	public void initHolder(View view, ViewHolder holder)
	{

	}

	@Override
	public void bindEntity(ViewHolder holder, Entity entity)
	{

	}

	@Override
	public ImageView findImageView(View view)
	{
		return (ImageView)view;
	}
}
