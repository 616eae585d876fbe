/*
 * Tests for the rules under the main-screen jobs, each run through ModuleRegistry and the test
 * server from AppTest. They check how the config holder treats a fresh, stale or unreadable live
 * config; that leaving and destroying the main screen lets the next start build new modules; and
 * that NavigationHistory pops newest first and keeps ten entries.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvotia.app284646.config.AppConfig;
import com.cyvotia.app284646.image.cache.ImageCache;
import com.cyvotia.app284646.image.cache.ImageCacheRef;
import com.cyvotia.app284646.navigation.NavigationHistory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import standin.AppServer;

/** The rules the jobs rest on: live config cache and fallback, registry restart, navigation history. */
public class CoreRulesTest extends AppTest {

	@Test
	public void freshCachedConfigIsUsedAsItIsAStaleOneIsRefetchedAndAFailedFetchFallsBackToTheBundledConfig() throws Exception {
		File cache = new File(app.getFilesDir(), "config.json");
		String live = new String(Files.readAllBytes(new File("stubs/standin/www/config.json").toPath()), StandardCharsets.UTF_8);
		// The cached copy differs from the live file only in its display name, so each assertion
		// shows whether the cache or a fetched or bundled config was used.
		Files.write(cache.toPath(), live.replace("Cyvotia Demo", "Old Name").getBytes(StandardCharsets.UTF_8));
		// Ten minutes is inside the 60-minute life, so the cache is used and no request is sent.
		cache.setLastModified(System.currentTimeMillis() - 10 * 60 * 1000L); // config.max.life is 60 minutes
		long written = cache.lastModified();
		// The logger module is started before the config holder, as the app starts them.
		ModuleRegistry.getInstance().getLoggerModule().start(app);
		ModuleRegistry.getInstance().getConfigHolder().start(app);
		assertEquals("Old Name", ModuleRegistry.getInstance().getConfigHolder().getConfig().getDisplayName());
		assertEquals("its age goes on", written, cache.lastModified());
		assertTrue(server.getReceived().isEmpty());
		// The holder is stopped so that the next start reads the cache again.
		ModuleRegistry.getInstance().getConfigHolder().stop(app);

		// Two hours is past the 60-minute life, so start refetches, and the 500 status makes that
		// fetch fail.
		cache.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000L);
		server.setStatus(500);
		ModuleRegistry.getInstance().getConfigHolder().start(app);
		AppConfig config = ModuleRegistry.getInstance().getConfigHolder().getConfig();

		assertTrue(server.getReceived().stream().anyMatch(r -> r.path.equals(AppServer.CONFIG_PATH)));
		assertEquals("Cyvotia Demo", config.getDisplayName());
		assertEquals(5, config.getModulesMap().size());
		// After the failed fetch the cache file holds the bundled config, not the old copy.
		assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("Cyvotia Demo"));
	}

	@Test
	public void afterTheMainScreenIsLeftAndDestroyedTheAppStartsAgainWithFreshModules() {
		Activity main = startMain();
		ImageCache cache = ModuleRegistry.getInstance().getImageModule().getImageCache();
		// The test waits for both feed images before leaving, so no load is still running when the
		// screen is destroyed.
		runUntil(() -> loaded(cache, "news1.png") && loaded(cache, "news2.png"), 10000);
		runUntil(() -> false, 300); // their refresh messages reach the list before it is left
		main.onBackPressed(); // only the first section in the history: back leaves
		assertTrue(main.isFinishing());
		Instrumentation host = ReflectionHelpers.getField(main, "mInstrumentation");
		// Pause, stop and destroy are called in the order the system uses once a finishing
		// activity is gone.
		host.callActivityOnPause(main);
		host.callActivityOnStop(main);
		host.callActivityOnDestroy(main);

		// Requests from the first run are cleared so that only the second start can satisfy the
		// session check.
		server.clearReceived();
		Activity again = startMain();
		assertEquals(3, ((AdapterView<?>) again.findViewById(R.id.feedview)).getCount());
		// the modules were built anew: the new start records its own session
		runUntil(() -> server.getReceived().stream().anyMatch(r -> r.path.equals(AppServer.SESSION_PATH)), 5000);
		assertTrue(server.getReceived().stream().anyMatch(r -> r.path.equals(AppServer.SESSION_PATH)));
	}

	private static boolean loaded(ImageCache cache, String image) {
		return ((ImageCacheRef) cache.get("http://127.0.0.1:8284/images/" + image)).getDrawable() != null;
	}

	@Test
	public void aLiveConfigThatIsNotJsonLeavesTheBundledConfigInForce() throws Exception {
		// serveCopy gives a copy of the served files for this test, so writing the non-JSON body
		// changes nothing for other tests.
		Files.write(serveCopy().resolve("config.json"), "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8));

		Activity main = startMain();
		assertTrue(server.getReceived().stream().anyMatch(r -> r.path.equals(AppServer.CONFIG_PATH)));
		assertEquals("Cyvotia Demo", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		assertEquals(5, ((AdapterView<?>) main.findViewById(R.id.section_list)).getCount());
		assertEquals(3, ((AdapterView<?>) main.findViewById(R.id.feedview)).getCount());
	}

	@Test
	public void historyWalksBackNewestFirstAndKeepsTheLastTenEntries() {
		NavigationHistory history = new NavigationHistory();
		for (int i = 1; i <= 12; i++) {
			history.push("url" + i, "Section " + i, i);
		}
		// Of the twelve pushes only the last ten, 3 to 12, are kept, and 12 is the current entry,
		// so pops give 11 down to 3.
		for (int i = 11; i >= 3; i--) {
			assertEquals("url" + i, history.pop().url);
		}
		assertNull(history.pop()); // 12 is current; 1 and 2 were dropped
	}
}
