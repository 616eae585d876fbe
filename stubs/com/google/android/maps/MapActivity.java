// Stand-in for com.google.android.maps.MapActivity of the Google Maps add-on for Android, which no
// registry serves. Only what the app calls: an Activity whose subclass says whether it shows a route.
package com.google.android.maps;

import android.app.Activity;

/**
 * Unlike the add-on's MapActivity, this only declares the route flag and does nothing for the
 * MapView it shows.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
