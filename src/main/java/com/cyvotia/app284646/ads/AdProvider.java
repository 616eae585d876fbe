package com.cyvotia.app284646.ads;

import android.app.Activity;
import android.view.View;

/**
 * Callers must call createView first and pass its result to attachListener, which casts it to the
 * provider's own view type.
 */
public interface AdProvider
{
	/**
	 * Create the view which the provider needs for its ad
	 *
	 * @param activity the activity which we will place this view into
	 */
	public View createView(Activity activity);

	/**
	 * Attach event listeners as needed to the passed in view
	 *
	 * @param view         result from a call to createView
	 * @param adListener   action to take once the ad has been loaded
	 */
	public void attachListener(View view, AdLoadListener adListener);
}
