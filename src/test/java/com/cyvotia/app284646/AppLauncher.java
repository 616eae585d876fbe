/*
 * Boots the whole app in the JVM under Robolectric with native graphics. launch starts an
 * AppServer on port 8284, startApp grants the host's permissions and state, builds SplashActivity
 * from a launcher intent, waits for it to start MainActivity and builds that, and print dumps the
 * main screen's title, sections, items and dialog and saves a screenshot. startApp, hostSetup and
 * runUntil are public static so AppTest reuses them.
 */
package com.cyvotia.app284646;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvotia.app284646.activity.MainActivity;
import com.cyvotia.app284646.activity.SplashActivity;
import com.cyvotia.app284646.config.ModuleEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.AppServer;

/**
 * Starts the app under Robolectric the way the launcher would: the server stand-in on the port the
 * shipped config names, SplashActivity from the launcher intent, then the MainActivity it starts.
 * Prints what the main screen shows and writes target/main-screen.png. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		AppServer server = new AppServer(8284, new File("stubs/standin/www")).start();
		// The server is stopped in finally, so a failed start does not leave port 8284 bound for
		// the next run.
		try {
			Activity main = startApp();
			print(main);
		} finally {
			server.stop();
		}
	}

	/** Plays the host's part and returns the MainActivity that SplashActivity started. */
	public static Activity startApp() {
		Application app = RuntimeEnvironment.getApplication();
		// Done before the splash activity is built, so the grants and device state are in place
		// from its first lifecycle call.
		hostSetup(app);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, SplashActivity.class);
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		Intent[] next = new Intent[1];
		// Other started intents are drained and dropped until one names MainActivity, for up to 20
		// seconds; next is a one-element array because the lambda cannot assign a local.
		runUntil(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
				next[0] = i;
			}
			return next[0] != null;
		}, 20000);
		// runUntil does not report a timeout, so a missing intent is turned into an exception
		// here.
		if (next[0] == null) {
			throw new IllegalStateException("SplashActivity did not start MainActivity");
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		View list = main.findViewById(R.id.feedview);
		// Stops waiting once the feed has rows or a dialog has appeared, or after 10 seconds; main
		// is returned in every case, so a caller checks which happened.
		runUntil(() -> ((AdapterView<?>) list).getCount() > 0 || ShadowDialog.getLatestDialog() != null, 10000);
		return main;
	}

	/** What a device gives the app: its declared permissions, a device id and mounted storage. */
	public static void hostSetup(Application app) {
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper while background threads work, until done says so or the time is up. */
	public static void runUntil(BooleanSupplier done, long maxMs) {
		// Each round idles the main looper so results posted by background threads are delivered,
		// checks done, then sleeps 20 ms to let those threads run; maxMs 5000 gives roughly 250
		// rounds. done is checked at least once even with maxMs 0, and an interrupt ends the wait
		// without an error.
		long end = System.currentTimeMillis() + maxMs;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	private static void print(Activity main) throws Exception {
		System.out.println("== Main screen ==");
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.titletext)).getText());
		AdapterView<?> sections = main.findViewById(R.id.section_list);
		System.out.println("Sections:");
		for (int i = 0; i < sections.getCount(); i++) {
			System.out.println("  - " + ((ModuleEntry) sections.getItemAtPosition(i)).getName());
		}
		AdapterView<?> feed = main.findViewById(R.id.feedview);
		AdapterView<?> album = main.findViewById(R.id.albumview);
		// The list is reported when it is shown or when the grid is empty; otherwise the grid is.
		AdapterView<?> shown = feed.isShown() || album.getCount() == 0 ? feed : album;
		System.out.println("Items (" + (shown == feed ? "list" : "grid") + "):");
		for (int i = 0; i < shown.getCount(); i++) {
			View row = shown.getAdapter().getView(i, null, shown);
			// A row with no entryTitle TextView, such as a grid cell, prints the adapter item
			// instead.
			View title = row.findViewById(R.id.entryTitle);
			System.out.println("  - " + (title instanceof TextView ? ((TextView) title).getText() : shown.getItemAtPosition(i)));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
		}
		View root = main.getWindow().getDecorView().getRootView();
		// Math.max(1, ...) keeps createBitmap from failing on a root that has not been laid out
		// and measures 0 by 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}
}
