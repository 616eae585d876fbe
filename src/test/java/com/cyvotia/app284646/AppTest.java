/*
 * Gives each test granted host state and a fresh local server before it; after it, waits for the
 * app's background loads to settle, then stops the database holder, the module registry and the
 * server in that order. Subclasses reach the app through startMain and wait with runUntil, and
 * serveCopy swaps the server for one serving a writable copy.
 */
package com.cyvotia.app284646;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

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
		// The app's loads run on the AsyncTask pool: the modules are stopped once it has stayed idle a while.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int[] idle = { 0 };
		// The count grows on each round that finds no active task and an empty queue and drops to
		// 0 otherwise, so five idle rounds in a row, about 100 ms with runUntil's 20 ms sleep, are
		// needed; after 10 seconds the modules are stopped regardless.
		runUntil(() -> (idle[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle[0] + 1 : 0) >= 5, 10000);
		try {
			// finally stops the server even when stopping the database holder or the registry
			// throws.
			ModuleRegistry.getInstance().getDatabaseHolder().stop(app);
			ModuleRegistry.getInstance().stop(app);
		} finally {
			server.stop();
		}
	}

	/** SplashActivity from the launcher intent, then the MainActivity it starts, with its first section loaded. */
	protected Activity startMain() {
		return AppLauncher.startApp();
	}

	/** Serves a copy of the stand-in's www folder, so a test can change what the server serves. */
	protected Path serveCopy() throws Exception {
		Path from = Paths.get("stubs/standin/www");
		Path to = Files.createTempDirectory("www");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so Files.copy creates each folder
			// before its files are copied in; the root is skipped because the temp folder already
			// exists.
			for (Path p : (Iterable<Path>) files::iterator) {
				if (!p.equals(from)) {
					Files.copy(p, to.resolve(from.relativize(p).toString()));
				}
			}
		}
		// The old server must stop first so the new one can bind the same port 8284, which keeps
		// the config's urls valid.
		server.stop();
		server = new AppServer(8284, to.toFile()).start();
		return to;
	}

	protected static void runUntil(java.util.function.BooleanSupplier done, long maxMs) {
		AppLauncher.runUntil(done, maxMs);
	}
}
