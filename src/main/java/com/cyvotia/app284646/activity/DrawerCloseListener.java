/*
 * When the sliding drawer finishes closing, passes the image view and bounds Rect to
 * MainActivity.updateRefreshBounds, so the bounds are recomputed after the drawer has changed the
 * layout.
 */
package com.cyvotia.app284646.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app284646.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	private MainActivity activity;
	private CustomImageView imageView;
	private Rect bounds;
	
	DrawerCloseListener(MainActivity activity, CustomImageView imageView, Rect bounds) {
		this.activity = activity;
		this.imageView = imageView;
		this.bounds = bounds;
	}
	
	@Override
	public final void onDrawerClosed() {
		MainActivity.updateRefreshBounds(imageView, bounds);
	}
}
