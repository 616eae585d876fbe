package com.cyvotia.app284646;

import android.app.Activity;
import android.app.Application;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/**
 * Base of the app's tests: the server stand-in on the port the shipped config names, the host's
 * part played as AppLauncher plays it, and the modules stopped after each test (the registry is static).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AppServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppLauncher.hostSetup(app);
		server = new AppServer(8284, new File("stubs/standin/www")).start();
	}

	@After
	public void stopAll() throws Exception {
		try {
			ModuleRegistry.getInstance().getPageModule().stop(app);
			ModuleRegistry.getInstance().stop(app);
		} finally {
			server.stop();
		}
	}

	/** SplashActivity from the launcher intent, then the MainActivity it starts, with its first section loaded. */
	protected Activity startMain() {
		return AppLauncher.startApp();
	}

	protected static void runUntil(java.util.function.BooleanSupplier done, long maxMs) {
		AppLauncher.runUntil(done, maxMs);
	}
}
