/*
 * Checks where the configuration comes from. A config served by AppServer replaces the bundled one
 * and is written to files/config.json. A cache younger than the configured life is used without
 * any request, and an expired cache with the server stopped falls back to the bundled asset. Each
 * source is told apart by rewriting the bundled display name, and loadConfig starts the logger and
 * config modules directly rather than through an activity.
 */
package com.cyvotia.app284646;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/** Job 1, live config: config.json from the server, cached in files/; the cache while young; the asset when the server is down. */
public class LiveConfigTest extends AppTest {

	private static String bundled() throws Exception {
		// A relative path, so the test depends on running with the module directory as its working
		// directory.
		return new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), UTF_8);
	}

	private boolean configRequested() {
		// True once any request for the config path has reached the server.
		return server.getReceived().stream().anyMatch(r -> AppServer.CONFIG_PATH.equals(r.path));
	}

	/** The configuration module started as SplashActivity starts it; the display name it loaded. */
	private static String loadConfig() throws Exception {
		// Same order as SplashActivity: the logger module before the config holder.
		ModuleRegistry.getInstance().getLoggerModule().start(RuntimeEnvironment.getApplication());
		ModuleRegistry.getInstance().getConfigHolder().start(RuntimeEnvironment.getApplication());
		return ModuleRegistry.getInstance().getConfigHolder().getConfig().getDisplayName();
	}

	@Test
	public void configFromServerIsShownAndCachedInFiles() throws Exception {
		// the server's www with a config.json whose title differs from the bundled one
		Path www = serveCopy();
		Files.write(www.resolve("config.json"), bundled().replace("Cyvotia Demo", "Cyvotia Live").getBytes(UTF_8));

		Activity main = startMain();

		assertEquals("Cyvotia Live", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		AppServer.Request get = server.getReceived().stream().filter(r -> AppServer.CONFIG_PATH.equals(r.path)).findFirst().get();
		// The config request carries a build query parameter.
		assertEquals("1001", get.param("build"));
		String cached = new String(Files.readAllBytes(new File(app.getFilesDir(), "config.json").toPath()), UTF_8);
		assertTrue(cached.contains("Cyvotia Live"));
	}

	@Test
	public void youngCacheIsUsedWithoutAskingAndExpiredOneFallsBackToAssetWhenServerIsDown() throws Exception {
		File cache = new File(app.getFilesDir(), "config.json");
		Files.write(cache.toPath(), bundled().replace("Cyvotia Demo", "Cyvotia Cached").getBytes(UTF_8));
		// 59 minutes against a 60-minute life keeps the cache young; the 61 minutes set below make
		// it expired.
		cache.setLastModified(System.currentTimeMillis() - 59 * 60 * 1000); // config.max.life is 60 minutes

		assertEquals("Cyvotia Cached", loadConfig());
		assertFalse("no download while the cache is young", configRequested());

		// Stopped so that the next start loads again instead of keeping the config already held.
		ModuleRegistry.getInstance().getConfigHolder().stop(app);
		Files.write(cache.toPath(), bundled().replace("Cyvotia Demo", "Cyvotia Cached").getBytes(UTF_8));
		cache.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
		// With the server down and the cache expired, neither is usable, so the bundled asset's
		// name is expected.
		server.stop();

		assertEquals("Cyvotia Demo", loadConfig());
		// The whole bundled config is in use, not only its name: all five modules are present.
		assertEquals(5, ModuleRegistry.getInstance().getConfigHolder().getConfig().getModulesMap().size());
	}
}
