/*
 * After each layout pass of the CustomImageView, passes the view and bounds Rect to
 * MainActivity.updateRefreshBounds, so the bounds follow the image's new position.
 */
package com.cyvotia.app284646.activity;

import android.graphics.Rect;

import com.cyvotia.app284646.ui.CustomImageView;

final class ImageLayoutListener implements CustomImageView.OnLayoutListener {
	private MainActivity activity;
	private CustomImageView imageView;
	private Rect bounds;
	
	ImageLayoutListener(MainActivity activity, CustomImageView imageView, Rect bounds) {
		this.activity = activity;
		this.imageView = imageView;
		this.bounds = bounds;
	}
	
	@Override
	public final void onLayout() {
		MainActivity.updateRefreshBounds(imageView, bounds);
	}
}
