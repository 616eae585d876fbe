/*
 * Opens an entry's page from the main list, taps its showmap link and builds the MapViewActivity
 * that tap started. The map must hold one overlay with one marker at the entry's coordinates and
 * be centred on it. "Find address" must reverse-geocode that point and open a geo: query built
 * from the address parts. AnsweringGeocoder replaces Geocoder for every instance, and its static
 * answer and asked fields are shared between the shadow and the tests, so each test sets answer
 * before the menu click.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app284646.activity.MapViewActivity;
import com.cyvotia.app284646.activity.WebViewActivity;
import com.cyvotia.app284646.maps.ItemOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 8: the map screen (MapViewActivity) opened by an entry's showmap link, and "find address". */
@Config(shadows = MapScreenTest.AnsweringGeocoder.class)
public class MapScreenTest extends ScreensTest {

	/**
	 * The system's geocoder, answering with the test's addresses. (ShadowGeocoder keeps its answer per
	 * instance, and the activity makes its own Geocoder.)
	 */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/**
		 * What every Geocoder returns, cut to maxResults; null makes getFromLocation return null.
		 */
		static List<Address> answer = Collections.emptyList();
		/**
		 * Latitude and longitude of the most recent reverse-geocoding call.
		 */
		static double[] asked;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			asked = new double[] { latitude, longitude };
			// subList bounds the answer by maxResults, e.g. one address asked for with maxResults
			// 5 gives one.
			return answer == null ? null : answer.subList(0, Math.min(maxResults, answer.size()));
		}
	}

	private MapViewActivity openMap() {
		WebViewActivity page = openEntry(startMain(), 1);
		assertTrue("an entry with content shows its page",
				page(page).data.contains("<a href='showmap://this-does-not-matter'"));
		tapLink(page, "showmap://this-does-not-matter");
		// The link tap starts MapViewActivity, and the intent it started is used to build it.
		return Robolectric.buildActivity(MapViewActivity.class, started(MapViewActivity.class)).setup().get();
	}

	@Test
	public void mapLinkShowsOneMarkerAtTheEntryAndFindAddressOpensTheAddress() {
		MapViewActivity map = openMap();
		MapView view = map.findViewById(R.id.feed_map_view);
		assertEquals(1, view.getOverlays().size());
		ItemOverlay markers = (ItemOverlay) view.getOverlays().get(0);
		assertEquals(1, markers.size());
		GeoPoint point = markers.getItem(0).getPoint();
		// Degrees times one million, truncated: 51.5072 gives 51507200, and the tolerance of 1
		// absorbs a floating-point result just below that truncating to 51507199.
		assertEquals(51507200, point.getLatitudeE6(), 1); // microdegrees, truncated
		assertEquals(-127600, point.getLongitudeE6(), 1);
		assertEquals("Open day at the harbour office", markers.getItem(0).getTitle());
		assertEquals(point, view.getMapCenter());
		// The span is in microdegrees, so 10000 is 0.01 degrees.
		assertEquals(10000, view.getLatitudeSpan());

		Address office = new Address(Locale.UK);
		office.setFeatureName("Harbour Office");
		office.setAddressLine(0, "1 Quay Street");
		office.setLocality("London");
		office.setCountryName("United Kingdom");
		AnsweringGeocoder.answer = Collections.singletonList(office);
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		assertEquals(51.5072, AnsweringGeocoder.asked[0], 1e-9);
		assertEquals(-0.1276, AnsweringGeocoder.asked[1], 1e-9);
		// The query joins feature name, address line, locality and country with single spaces.
		assertEquals("geo:0,0?q=Harbour Office 1 Quay Street London United Kingdom", startedView().getDataString());
	}

	@Test
	public void anAddressTheGeocoderDoesNotKnowOpensNothing() {
		MapViewActivity map = openMap();
		AnsweringGeocoder.answer = Collections.emptyList();
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		// After the empty answer, the null one is tried too; neither may start an activity.
		AnsweringGeocoder.answer = null; // a device without a geocoder backend
		shadowOf(map).clickMenuItem(R.id.mnu_find_address);
		// A condition that never holds makes runUntil only let 200 ms of pending work run, so a
		// late start would still show up below.
		runUntil(() -> false, 200);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
