package com.cyvotia.app284646.activity;

import android.graphics.Rect;

import com.cyvotia.app284646.ui.CustomImageView;

final class ImageLayoutListener implements CustomImageView.OnLayoutListener {
	private MainActivity _;
	private CustomImageView imageView;
	private Rect bounds;
	
	ImageLayoutListener(MainActivity _, CustomImageView imageView, Rect bounds) {
		this._ = _;
		this.imageView = imageView;
		this.bounds = bounds;
	}
	
	@Override
	public final void onLayout() {
		MainActivity.updateRefreshBounds(imageView, bounds);
	}
}
