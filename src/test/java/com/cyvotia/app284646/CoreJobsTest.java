/*
 * Robolectric tests that drive the main screen through the helpers inherited from AppTest:
 * startMain opens it, runUntil runs the looper until a condition holds or the time runs out, and
 * server records each request it receives. They cover the header image and drawer icons taken from
 * config, opening drawer sections by their type, going back from an entry page and through the
 * section history, analytics session start and stop with error reports, and image fetches held
 * while airplane mode is on. Each test starts the main screen itself before it clicks or checks
 * anything.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284646.activity.WebViewActivity;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.ConnectionState;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.messagepostage.MessagePostageActivity;
import com.cyvotia.app284646.phonegap.PhoneGapTabActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.AppServer;

/** Jobs 2, 10, 14 and 16: main screen, sections drawer, analytics and connectivity. */
public class CoreJobsTest extends AppTest {

	/** Clicks a drawer row as the user would. */
	private static void choose(Activity main, int position) {
		// The row view is built straight from the adapter and passed to performItemClick, so the
		// list's click listener runs just as it would for a tap on that row.
		ListView sections = main.findViewById(R.id.section_list);
		sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
	}

	private static String sliderText(Activity main) {
		return ((TextView) main.findViewById(R.id.slider_text)).getText().toString();
	}

	/**
	 * True if any request the server has received so far had exactly this path; the query string
	 * and host are not checked.
	 */
	private boolean requested(String path) {
		return server.getReceived().stream().anyMatch(r -> r.path.equals(path));
	}

	@Test
	public void headerImageAndDrawerIconsComeFromConfig() throws Exception {
		// A cached config younger than config.max.life is used as it stands, here one naming a header image.
		String live = new String(Files.readAllBytes(new File("stubs/standin/www/config.json").toPath()), StandardCharsets.UTF_8);
		// The cached file is written before startMain, so the config holder finds a fresh copy and
		// never fetches the live config.
		Files.write(new File(app.getFilesDir(), "config.json").toPath(),
				live.replace("\"header_image\": \"\"", "\"header_image\": \"header.png\"").getBytes(StandardCharsets.UTF_8));
		Activity main = startMain();
		assertFalse(requested(AppServer.CONFIG_PATH));
		assertEquals(View.GONE, main.findViewById(R.id.titletext).getVisibility());
		ImageView header = main.findViewById(R.id.titleimage);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertNotNull(header.getDrawable());

		ListView sections = main.findViewById(R.id.section_list);
		String[] icons = { "news", "updates", "photos", "about", "contact" };
		// Each drawer row must show the bundled tabbar asset of the same name, in the order the
		// config lists the sections.
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = sections.getAdapter().getView(i, null, sections).findViewById(R.id.sectionIcon);
			Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
			try (InputStream in = app.getAssets().open("tabbar_images/" + icons[i] + ".png")) {
				Bitmap asset = BitmapFactory.decodeStream(in);
				// Only the pixel at (16, 16) of the shown bitmap and the decoded asset is
				// compared, and the icon name is the failure message.
				assertEquals(icons[i], asset.getPixel(16, 16), shown.getPixel(16, 16));
			}
		}
	}

	@Test
	public void backFromAnEntryPageReturnsToTheSameMainScreenShowingItsSectionThenWalksTheHistoryAndLeaves() throws Exception {
		Activity main = startMain();
		ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);
		AdapterView<?> feed = main.findViewById(R.id.feedview);
		choose(main, 1);
		// Choosing a section loads it in the background, so the test waits until the title, the
		// entry count and the flipper's current child all match.
		runUntil(() -> "Updates".equals(sliderText(main)) && feed.getCount() == 2 && flipper.getCurrentView() == feed, 10000);

		shadowOf((ListView) feed).performItemClick(0);
		// The page is built from the intent that the feed click started, so it gets the same
		// extras a real launch would.
		Activity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		page.onBackPressed();
		Intent back = shadowOf(page).getNextStartedActivity();
		assertTrue(page.isFinishing());
		// The system's part: MainActivity is the task's one main screen, so the intent goes to the screen that is there.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// Robolectric does not route the back intent to an open activity, so the test hands it to
		// the main screen through that activity's own Instrumentation, as the system would for a
		// single-task activity.
		Instrumentation host = ReflectionHelpers.getField(main, "mInstrumentation");
		host.callActivityOnNewIntent(main, back);
		// A condition that is never true just runs the looper for 300 ms, so that work posted by
		// onNewIntent can finish.
		runUntil(() -> false, 300);
		assertEquals("Updates", sliderText(main));
		assertEquals(R.id.feedview, flipper.getCurrentView().getId());
		assertEquals(2, feed.getCount());

		// The history holds News, the section opened at start, under Updates, so the first back
		// goes to News and keeps the screen open.
		main.onBackPressed();
		runUntil(() -> "News".equals(sliderText(main)) && feed.getCount() == 3 && flipper.getCurrentView() == feed, 10000);
		assertEquals("News", sliderText(main));
		assertFalse(main.isFinishing());
		// Once only one section is left in the history, back finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void choosingASectionOpensItAsItsTypeSays() {
		Activity main = startMain();
		ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);

		// The album section fills its own adapter view, and the flipper switches to it when the
		// photos have loaded.
		choose(main, 2); // album
		AdapterView<?> album = main.findViewById(R.id.albumview);
		runUntil(() -> album.getCount() == 3 && flipper.getCurrentView() == album, 10000);
		assertEquals(3, album.getCount());
		assertEquals(R.id.albumview, flipper.getCurrentView().getId());
		assertEquals("Photos", sliderText(main));

		choose(main, 0); // feed
		AdapterView<?> feed = main.findViewById(R.id.feedview);
		runUntil(() -> flipper.getCurrentView() == feed && "News".equals(sliderText(main)), 10000);
		assertEquals(R.id.feedview, flipper.getCurrentView().getId());
		assertEquals(3, feed.getCount());

		choose(main, 3); // html
		// The html section is opened for a result, so the test reads it with
		// getNextStartedActivityForResult and checks the request code as well as the extras.
		ShadowActivity.IntentForResult html = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PhoneGapTabActivity.class.getName(), html.intent.getComponent().getClassName());
		assertEquals(9001, html.requestCode);
		assertEquals("About", html.intent.getStringExtra("section"));
		assertEquals("http://127.0.0.1:8284/pages/about.html", html.intent.getStringExtra("url"));

		// The message section is opened with a plain startActivity and gets its URL under the
		// UiExtra.URI extra key.
		choose(main, 4); // message
		Intent message = shadowOf(main).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8284/message", message.getStringExtra("com.cyvotia.app284646.UiExtra.URI"));
	}

	private static List<String> analytics() {
		// The analytics stub logs each call under this tag, so the test reads the calls back as
		// log messages.
		return ShadowLog.getLogsForTag("AnalyticsStub").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void sessionAndReportedErrorsReachTheAnalyticsOnlyBetweenStartAndStop() {
		Activity main = startMain();
		// The log list is the failure message, so a missing session start shows what was logged in
		// its place.
		assertTrue(analytics().toString(), analytics().contains("onStartSession " + main.getClass().getName() + " key=CYV284646DEMOKEY"));

		ErrorLogger.logError(new IllegalStateException("while running"));
		String report = analytics().stream().filter(m -> m.startsWith("onError IllegalStateException: while running\n"))
				.findFirst().orElseThrow();
		assertTrue(report.length() - report.indexOf('\n') - 1 <= 255); // the trace is cut to 255 characters

		// Stopping through Instrumentation runs onStop without finishing the activity, and that
		// ends the analytics session.
		Instrumentation host = ReflectionHelpers.getField(main, "mInstrumentation");
		host.callActivityOnStop(main);
		assertTrue(analytics().contains("onEndSession " + main.getClass().getName()));
		// The error is logged after the session has ended, so no analytics call may mention it.
		ErrorLogger.logError(new IllegalStateException("after stop"));
		assertFalse(analytics().stream().anyMatch(m -> m.contains("after stop")));
	}

	@Test
	public void airplaneModeBroadcastHoldsImageFetchesUntilTheConnectionReturns() {
		startMain();
		String url = "http://127.0.0.1:8284/images/photo1.png";
		// Callbacks may come from a worker thread, so the list must be safe to add to while the
		// test thread reads it.
		List<Integer> results = new CopyOnWriteArrayList<>();
		ResultCallback callback = new ResultCallback() {
			public void onSuccess(Object o, Integer code) { results.add(code); }
			public void onComplete(Object o, Integer code) { }
			public void onError(Exception e, Integer code) { }
			public void onMessage(String m) { }
		};

		// The setting is changed before the broadcast so that the receiver reads the new value
		// when it handles it.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		runUntil(() -> ModuleRegistry.getInstance().getNetworkStatus().getState() == ConnectionState.AIRPLANE_MODE, 2000);
		assertEquals(ConnectionState.AIRPLANE_MODE, ModuleRegistry.getInstance().getNetworkStatus().getState());
		// A load during airplane mode answers with a fixed result code and sends no request to the
		// server.
		ModuleRegistry.getInstance().getImageModule().getImageCache().loadItem(url, callback);
		runUntil(() -> results.size() == 1, 5000);
		assertEquals(List.of(0x10001110), results);
		assertFalse(requested("/images/photo1.png"));

		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		runUntil(() -> ModuleRegistry.getInstance().getNetworkStatus().getState() == ConnectionState.CONNECTED, 2000);
		// Once the state is CONNECTED again, the same URL is fetched from the server.
		ModuleRegistry.getInstance().getImageModule().getImageCache().loadItem(url, callback);
		runUntil(() -> results.size() == 2, 5000);
		assertTrue(requested("/images/photo1.png"));
		// Only the bits under the 0x11000000 mask are compared, so any other bits in the success
		// code may change.
		assertEquals(0x01000000, results.get(1) & 0x11000000);
	}
}
