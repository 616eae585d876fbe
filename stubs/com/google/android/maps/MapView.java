// Stand-in for com.google.android.maps.MapView of the Google Maps add-on for Android, which no
// registry serves. A plain view usable from a layout that keeps its centre, span (microdegrees),
// overlays and zoom-controls flag; it draws no map.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center;
	int latitudeSpan;
	int longitudeSpan;
	private boolean builtInZoomControls;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		this.builtInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Null until the controller's animateTo runs, whereas the add-on's MapView always reports a
	 * centre.
	 */
	public GeoPoint getMapCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latitudeSpan;
	}
}
