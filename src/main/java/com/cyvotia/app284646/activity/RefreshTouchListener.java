/*
 * Turns a press inside the given Rect into a feed refresh on MainActivity. Only ACTION_DOWN events
 * are tested, and they use raw screen coordinates, so the Rect must hold screen coordinates as
 * well.
 */
package com.cyvotia.app284646.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app284646.components.LoggerModule;

final class RefreshTouchListener implements View.OnTouchListener {
	private MainActivity activity;
	private Rect touchRect;
	
	RefreshTouchListener(MainActivity activity, Rect touchRect) {
		this.activity = activity;
		this.touchRect = touchRect;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		
		// only a press inside the refresh area triggers a refresh
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (LoggerModule.getLogger().isDebugEnabled()) {
				LoggerModule.getLogger().debug("Slider touch at [" + (int) event.getRawX() + "," + (int) event.getRawY() + "]");
			}
			// Example: with the Rect (0,0)-(100,50), a press at (40,20) refreshes and one at
			// (120,20) does not. Rect.contains also excludes the right and bottom edges.
			if (touchRect.contains((int)event.getRawX(), (int)event.getRawY())) {
				if (LoggerModule.getLogger().isDebugEnabled()) {
					LoggerModule.getLogger().debug("Refresh touched");
				}
				activity.refreshFeed();
				
				// Only the refresh press is consumed; every other event is returned unconsumed for
				// the view's normal handling.
				consumed = true;
			}
		}
		
		return (consumed);
	}
}
