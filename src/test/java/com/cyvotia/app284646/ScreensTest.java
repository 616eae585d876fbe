/*
 * Base for the screen tests. Its helpers tap a list or grid row or a page link and then take the
 * intent that was started, and they provide what the device would: a bound AudioService, an
 * installed browser, and a test feed copied into the served files. started() drains the
 * application's queue of started intents until one matches, consuming any that do not. The
 * audioService field is set only by bindAudioService, and the After method destroys it when a test
 * has bound one.
 */
package com.cyvotia.app284646;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.cyvotia.app284646.activity.FeedLaunchActivity;
import com.cyvotia.app284646.activity.WebViewActivity;
import com.cyvotia.app284646.media.audio.AudioService;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWebView;


/**
 * Shared steps of the screen tests (album, entry page, audio, video, map): tapping a row or a page
 * link and taking the intent it started, the system's part of binding AudioService and of an
 * installed browser, and a test feed (src/test/resources/screens.xml) served beside the shipped www.
 */
public abstract class ScreensTest extends AppTest {
	/**
	 * Where serveScreensFeed's copied feed is served; launchEntry opens entries of this feed.
	 */
	protected static final String SCREENS_FEED = "http://127.0.0.1:8284/feeds/screens.xml";
	private ServiceController<AudioService> audioService;

	protected static void idle() {
		// Runs the tasks already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on (media positions, animations, delayed posts). */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps row position of the list or grid viewId and returns the intent the tap started. */
	protected Intent tap(Activity from, int viewId, int position, Class<? extends Activity> expected) {
		// performItemClick on the shadow goes through the adapter view's item-click listener, as a
		// user's tap does.
		shadowOf((AdapterView<?>) from.findViewById(viewId)).performItemClick(position);
		return started(expected);
	}

	/** Taps row position of MainActivity's list and builds the entry page it opens. */
	protected WebViewActivity openEntry(Activity main, int position) {
		return Robolectric.buildActivity(WebViewActivity.class, tap(main, R.id.feedview, position, WebViewActivity.class))
				.setup().get();
	}

	/** What the page's WebView loaded, and the user tapping a link on it (the WebView asks its client). */
	protected static ShadowWebView.LoadDataWithBaseURL page(Activity page) {
		// The entry page loads its HTML as data with a base URL, so the last such call holds the
		// page's content.
		return shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL();
	}

	protected static boolean tapLink(Activity page, String url) {
		WebView web = page.findViewById(R.id.feed_entry_webview);
		// Calls the page's WebViewClient directly, as the WebView does on a link tap; true means
		// the app handled the URL itself.
		boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		// Idling runs anything the client posted, such as an activity start, before the caller
		// looks for it.
		idle();
		return handled;
	}

	protected Intent started(Class<? extends Activity> expected) {
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName()));
	}

	/** The next started intent that matches, running the main looper until one comes (or failing). */
	protected Intent started(Predicate<Intent> wanted) {
		// A one-element array, so the lambda can store the match.
		Intent[] found = new Intent[1];
		runUntil(() -> {
			// Each poll drains started intents until one matches; the ones that don't match are
			// thrown away, so they can't be read afterwards.
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
				found[0] = wanted.test(i) ? i : null;
			}
			return found[0] != null;
		}, 10000);
		// The wait ends without a match once its time limit passes, so a start that never came is
		// reported here.
		if (found[0] == null) {
			throw new AssertionError("the expected activity was not started");
		}
		return found[0];
	}

	protected Intent startedView() {
		return started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
	}

	/** What Android does for bindService: hands the caller the in-app AudioService's binder. */
	protected AudioService bindAudioService() {
		// The service is created but not bound through a real connection; its onBind binder is
		// registered so that the app's bindService call receives it.
		audioService = Robolectric.buildService(AudioService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				audioService.get().onBind(new Intent(app, AudioService.class)));
		return audioService.get();
	}

	/** The process ends: the system destroys the service, which releases its player. */
	@After
	public void destroyAudioService() {
		// Tests that never bound the service have nothing to destroy.
		if (audioService != null) {
			audioService.destroy();
		}
	}

	/** An installed app that views http links (a browser), as a device has. */
	protected void installBrowser() {
		ComponentName browser = new ComponentName("test.browser", "test.browser.Browse");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		// The activity must be registered before an intent filter can be attached to it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	/** Serves the shipped www plus the test feed as feeds/screens.xml, restarting the stand-in on a copy. */
	protected void serveScreensFeed() throws Exception {
		Path www = serveCopy();
		// Copies the classpath resource into the served copy; if the resource is absent,
		// getResourceAsStream gives null and Files.copy throws.
		try (InputStream in = getClass().getResourceAsStream("/screens.xml")) {
			Files.copy(in, www.resolve("feeds/screens.xml"));
		}
	}

	/** Opens an entry of the test feed the way the app reopens one by its ids (FeedLaunchActivity). */
	protected WebViewActivity launchEntry(String entryUrl) {
		Intent intent = new Intent(app, FeedLaunchActivity.class).putExtra("url", SCREENS_FEED)
				.putExtra("entry_url", entryUrl);
		// FeedLaunchActivity's own instance is not needed, only the WebViewActivity intent it
		// starts.
		Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup();
		return Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class)).setup().get();
	}
}
