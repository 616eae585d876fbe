/*
 * Shows one marker on a Google map at the "lat" and "long" extras, titled with the "caption"
 * extra. A menu item reverse-geocodes that point and opens the resulting address in a geo: view
 * intent. The coordinates are kept in fields so the menu handler can reuse them after onCreate.
 */
package com.cyvotia.app284646.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.maps.ItemOverlay;
import com.cyvotia.app284646.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {

	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why it is called here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.feed_map_view);

		final MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);
	
		String longString = getIntent().getExtras().getString("long");
		String latString = getIntent().getExtras().getString("lat");
		String title = getIntent().getExtras().getString("caption");

		// parseDouble throws NumberFormatException on text that is not a number and
		// NullPointerException on a missing extra, so either aborts onCreate.
		longitude = Double.parseDouble(longString);
		latitude = Double.parseDouble(latString);

	    // GeoPoint takes integer microdegrees. For example, latitude 51.5 becomes 51500000.
	    // intValue truncates toward zero, dropping any fraction of a microdegree.
	    Double longD = longitude*1.0E6;
	    Double latD = latitude*1.0E6;
		GeoPoint lnglat = new GeoPoint(latD.intValue(), longD.intValue());

		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.maps_icon);
		ItemOverlay itemOverlay = new ItemOverlay(drawable);

		OverlayItem marker = new OverlayItem(lnglat, title, title);

		mapView.getController().animateTo(lnglat);

		// Spans are in microdegrees, so 10000 asks for about 0.01 degrees of latitude and
		// longitude in view.
		mapView.getController().zoomToSpan(10000, 10000);
		itemOverlay.addItem(marker);
		mapOverlays.add(itemOverlay);

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.map_context_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.mnu_find_address:

			Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
			try {
				// At most one address is requested. An IOException from the geocoder is logged,
				// and the item still counts as handled.
				List<Address> allAddresses = geoCoder.getFromLocation(
						latitude, longitude, 1);
				if (allAddresses != null && allAddresses.size() > 0) {
					// With coordinates 0,0 and a q parameter, the viewing app searches for the
					// formatted address text rather than the raw point.
					String query = "geo:0,0?q="
							+ AddressFormatter
									.formatAddress(allAddresses.get(0));
					Uri uri = Uri.parse(query);

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			} catch (IOException e) {
				ErrorLogger.logError(e);

			}
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result for request code 9000 closes this map screen, whatever the result code.
		if (requestCode == 9000) {
			this.finish();
		}
	}
}
