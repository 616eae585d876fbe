// Stand-in for com.google.android.maps.MapController of the Google Maps add-on for Android, which no
// registry serves. Moves its MapView: sets the centre and the span it shows (no animation, no tiles).
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		// Keeps the exact spans given, where the add-on instead zooms to the level that best fits
		// them.
		mapView.latitudeSpan = latSpanE6;
		mapView.longitudeSpan = lonSpanE6;
	}
}
