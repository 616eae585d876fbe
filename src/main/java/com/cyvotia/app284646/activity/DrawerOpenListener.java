package com.cyvotia.app284646.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app284646.ui.CustomImageView;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	private MainActivity _;
	private CustomImageView imageView;
	private Rect bounds;
	
	DrawerOpenListener(MainActivity _, CustomImageView imageView, Rect bounds) {
		this._ = _;
		this.imageView = imageView;
		this.bounds = bounds;
	}
	
	@Override
	public final void onDrawerOpened() {
		MainActivity.updateRefreshBounds(imageView, bounds);
	}
}
