/*
 * Checks each ad type on three screens at once: openScreens opens a fresh main screen plus the
 * entry page and html section reached from an existing one, useAdType switches the provider on the
 * loaded config, adsOf waits for every ad area to fill and returns its single child, and close
 * destroys the screens in an order that keeps the modules running until the end. LoadingWebView
 * lets custom html ads finish loading in the one test that installs it.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app284646.activity.MainActivity;
import com.cyvotia.app284646.activity.WebViewActivity;
import com.cyvotia.app284646.config.AppConfig;
import com.cyvotia.app284646.phonegap.PhoneGapTabActivity;
import com.millennialmedia.android.MMAdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** Job 13: with ads on, the configured provider's view shows in the ad areas of the main, entry and html screens. */
public class AdsTest extends AppTest {

	/** The system's part for a WebView: every page it is given finishes loading (onPageFinished on the main looper). */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		/**
		 * Runs whenever a shadowed WebView is created, so a page given to any of them reports a
		 * finished load without a network.
		 */
		public LoadingWebView() {
			performSuccessfulPageLoadClientCallbacks();
		}
	}

	/** Sets the ad type of the loaded config, as a config.json naming that provider would. */
	private static void useAdType(String type) throws Exception {
		// setAdType is not public, so it is looked up by name and opened with setAccessible; it
		// changes the config object the registry already holds, which screens opened afterwards
		// read.
		Method set = AppConfig.class.getDeclaredMethod("setAdType", String.class);
		set.setAccessible(true);
		set.invoke(ModuleRegistry.getInstance().getConfigHolder().getConfig(), type);
	}

	/** A new main screen, the first entry's screen and the html section's screen, opened from main. */
	private static List<ActivityController<?>> openScreens(Activity main) {
		// The order of the adds is what adsOf relies on: index 0 a new MainActivity, 1 the
		// WebViewActivity, 2 the PhoneGapTabActivity.
		List<ActivityController<?>> screens = new ArrayList<>();
		screens.add(Robolectric.buildActivity(MainActivity.class).setup());
		// Robolectric only records the start, so the intent it recorded is taken and a real
		// activity is built from it.
		shadowOf((ListView) main.findViewById(R.id.feedview)).performItemClick(0);
		screens.add(Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup());
		// Section position 3 is started for a result, so its intent comes from
		// getNextStartedActivityForResult and not getNextStartedActivity.
		shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(3);
		screens.add(Robolectric.buildActivity(PhoneGapTabActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup());
		return screens;
	}

	/** The user leaves the screens; main screens last, as their onDestroy stops the modules. */
	private static void close(List<ActivityController<?>> screens) {
		// Booleans sort false before true and List.sort is stable, so non-main screens close first
		// in their opening order, and the main screens last.
		screens.sort(Comparator.comparing(c -> c.get() instanceof MainActivity));
		screens.forEach(c -> c.pause().stop().destroy());
	}

	/** The ad views of the screens, once shown. */
	private static View[] adsOf(List<ActivityController<?>> screens) {
		// The entry page uses its own web_ad_marker id, while the other two screens share
		// ad_marker.
		ViewGroup[] areas = { screens.get(0).get().findViewById(R.id.ad_marker),
				screens.get(1).get().findViewById(R.id.web_ad_marker), screens.get(2).get().findViewById(R.id.ad_marker) };
		// runUntil returns quietly after 5 seconds, so an ad that never arrives shows up as a
		// failed child-count assertion below.
		runUntil(() -> areas[0].getChildCount() > 0 && areas[1].getChildCount() > 0 && areas[2].getChildCount() > 0, 5000);
		View[] ads = new View[3];
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, areas[i].getVisibility());
			assertEquals(1, areas[i].getChildCount());
			ads[i] = areas[i].getChildAt(0);
		}
		return ads;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void debugBannerShowsInEachAdArea() throws Exception {
		Activity main = startMain();
		// Before any switch the main screen shows the shipped config's ad, an MMAdView that is
		// also a WebView, as the next check reads its loaded data.
		View shipped = ((ViewGroup) main.findViewById(R.id.ad_marker)).getChildAt(0);
		assertTrue("shipped config: the ad-SDK stand-in", shipped instanceof MMAdView);
		assertTrue(shadowOf((WebView) shipped).getLastLoadDataWithBaseURL().data.contains("284646"));
		// the screen's width is already in pixels; the 53 dip height becomes 106 pixels
		String asked = ShadowLog.getLogsForTag("MMAdView").get(0).msg;
		int width = main.getResources().getDisplayMetrics().widthPixels;
		assertTrue(asked, asked.contains("width=" + width) && asked.contains("height=106"));

		// Screens opened from here on use the debug type, whose ad is an ImageView of the banner
		// drawable.
		useAdType("debug");
		List<ActivityController<?>> screens = openScreens(main);
		for (View ad : adsOf(screens)) {
			assertEquals(R.drawable.banner, shadowOf(((ImageView) ad).getDrawable()).getCreatedFromResId());
		}
		close(screens);
	}

	@Test
	public void screensCloseWithTheSdkAdAndWithACustomAdWhosePageHasNotLoaded() throws Exception {
		Activity main = startMain();
		List<ActivityController<?>> screens = openScreens(main); // the shipped ad type, the ad-SDK stand-in
		useAdType("custom");
		// The second set is appended to the first, so index 3 is the new main screen opened with
		// the custom type.
		screens.addAll(openScreens(main));
		// Without LoadingWebView the custom ad's page never finishes, so its area stays empty;
		// closing all six screens must still succeed.
		assertEquals(0, ((ViewGroup) screens.get(3).get().findViewById(R.id.ad_marker)).getChildCount());
		close(screens);
	}

	@Test
	@Config(shadows = LoadingWebView.class)
	public void customHtmlAdShowsOnceLoadedAndItsLinksOpenOutside() throws Exception {
		Activity main = startMain();
		useAdType("custom");

		List<ActivityController<?>> screens = openScreens(main);
		View[] ads = adsOf(screens);
		for (View each : ads) {
			// Every screen loads the same bundled asset for a custom ad, and its area shows it
			// only once the load has finished.
			assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf((WebView) each).getLastLoadedUrl());
		}

		WebView ad = (WebView) ads[0];
		// A link inside the ad returns true, so the ad's WebView does not load it; instead an
		// ACTION_VIEW intent for the same url is started on the application.
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://127.0.0.1:8284/pages/about.html"));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:8284/pages/about.html"), open.getData());
		close(screens);
	}
}
