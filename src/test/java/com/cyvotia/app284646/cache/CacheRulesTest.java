/*
 * Checks the rules the image cache rests on. These cover BaseCache reaping by age, count and
 * bytes, and its pause; AppCacheStore's gzip index, its round trip, and how it handles a corrupt
 * file or a failed write; the key:value line format of a saved Session; Md5Hash used from several
 * threads at once; and ExternalCacheDirProvider falling back to the app cache dir. Entries get
 * real files of a given size, so reaping can be seen as files deleted from disk. idle(ms) moves
 * the main looper's clock so a reap cycle runs without real waiting.
 */
package com.cyvotia.app284646.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.cyvotia.app284646.AppTest;
import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.cache.store.AppCacheStore;
import com.cyvotia.app284646.cache.store.MapPersistable;
import com.cyvotia.app284646.image.cache.ImageCache;
import com.cyvotia.app284646.image.cache.ImageCacheRef;
import com.cyvotia.app284646.session.Session;
import com.cyvotia.app284646.util.ByteCodec;
import com.cyvotia.app284646.util.Md5Hash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules the image cache rests on: reaping, the saved index, the session file format, the cache dir. */
public class CacheRulesTest extends AppTest {

	/** An image entry as the cache factory makes it, with a file of size bytes in the cache dir. */
	ImageCacheRef entry(String name, int size) throws Exception {
		// The file's path follows from the URL, so the URL is set before the file is written.
		ImageCacheRef ref = new ImageCacheRef();
		ref.setUrl("http://127.0.0.1:8284/images/" + name);
		Files.write(ref.getFile(app).toPath(), new byte[size]);
		return ref;
	}

	/**
	 * Runs every main looper task due within the next ms of looper time, so with a 1000 ms reap
	 * cycle each idle(1000) lets one reap run.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void reapCycleDropsExpiredEntriesAndWaitsWhilePaused() throws Exception {
		ModuleRegistry.getInstance().start(app);
		BaseCache cache = new BaseCache(app, 1, 0);
		// Trace: old is put, then 400 ms of real time passes, beyond the 300 ms TTL, so entry age
		// follows the wall clock, hence the sleep. fresh is put just before the reap, which runs
		// on the looper clock, drops old and keeps fresh.
		cache.setDefaultTtl(300);
		cache.setReapCycle(1000);
		cache.init(app);
		ImageCacheRef old = entry("old.png", 10), fresh = entry("fresh.png", 10);
		cache.put("old", old);
		Thread.sleep(400);
		cache.put("fresh", fresh);
		idle(1000);
		assertEquals(new HashSet<>(Arrays.asList("fresh")), cache.getKeys());
		assertFalse("expired entry's file deleted", old.getFile(app).exists());

		// While paused, fresh passes its TTL, yet 3 s of reap cycles remove nothing; after resume,
		// the next cycle drops it and deletes its file.
		cache.pause();
		Thread.sleep(400);
		idle(3000);
		assertEquals("no reaping while paused", 1, cache.getKeys().size());
		cache.resume();
		idle(1000);
		assertTrue(cache.getKeys().isEmpty());
		assertFalse(fresh.getFile(app).exists());
	}

	@Test
	public void reapDropsLeastRecentlyUsedOverCountThenOverBytes() throws Exception {
		ModuleRegistry.getInstance().start(app);
		// With 2 as the last constructor argument, the reap cuts three entries down to two.
		BaseCache cache = new BaseCache(app, 1, 2);
		cache.setReapCycle(1000);
		cache.init(app);
		ImageCacheRef a = entry("a.png", 100), b = entry("b.png", 100), c = entry("c.png", 100);
		cache.put("a", a);
		cache.put("b", b);
		cache.put("c", c);
		cache.get("a"); // a used last: b is now the least recently used
		idle(1000);
		assertEquals(new HashSet<>(Arrays.asList("a", "c")), cache.getKeys());
		assertFalse(b.getFile(app).exists());

		// a and c hold 100 bytes each, 200 in all; dropping c, the less recently used, brings the
		// total to 100, under 150.
		cache.setMaxCapacityBytes(150);
		idle(1000);
		assertEquals(new HashSet<>(Arrays.asList("a")), cache.getKeys());
		assertFalse(c.getFile(app).exists());
		assertTrue(a.getFile(app).exists());
	}

	@Test
	public void indexRoundTripsInByteCodecLinesAndACorruptIndexIsPurged() throws Exception {
		ModuleRegistry.getInstance().start(app);
		ImageCache cache = ModuleRegistry.getInstance().getImageModule().getImageCache();
		// get on a URL that was never loaded still returns an entry, which the test then marks
		// with a result.
		ImageCacheRef ref = (ImageCacheRef) cache.get("http://127.0.0.1:8284/images/a.png");
		ref.setResult(0x01000001);
		AppCacheStore store = new AppCacheStore("rules.cache");
		store.save(app, cache);

		File file = new File(store.getDirectory(app), "rules.cache");
		String line;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))))) {
			line = in.readLine();
			assertEquals(null, in.readLine());
		}
		// Each line is the ByteCodec-encoded class name, a '|', then comma-separated key:value
		// pairs, each encoded with ByteCodec. The result 16777217 is 0x01000001 in decimal, and
		// lastTimeLoadedFromProvider is -1 since nothing was loaded.
		String[] parts = line.split("\\|");
		assertEquals(ImageCacheRef.class.getName(), new String(ByteCodec.decode(parts[0])));
		HashSet<String> pairs = new HashSet<>();
		for (String pair : parts[1].split(",")) {
			String[] kv = pair.split(":");
			pairs.add(new String(ByteCodec.decode(kv[0])) + "=" + new String(ByteCodec.decode(kv[1])));
		}
		assertEquals(new HashSet<>(Arrays.asList("url=http://127.0.0.1:8284/images/a.png",
				"result=16777217", "lastTimeLoadedFromProvider=-1")), pairs);

		cache.clear();
		store.load(app, cache);
		assertEquals(0x01000001, ((ImageCacheRef) cache.get("http://127.0.0.1:8284/images/a.png")).getResult());
		assertEquals(1, cache.getKeys().size());

		// The index is overwritten with bytes that are not gzip.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("not gzip".getBytes());
		}
		// The load throws, deletes the corrupt file and leaves the cache empty, and the later load
		// with no file present does not throw.
		try {
			store.load(app, cache);
			fail("corrupt index read");
		} catch (Exception expected) {
		}
		assertFalse("corrupt index deleted", file.exists());
		assertTrue(cache.getKeys().isEmpty());
		store.load(app, cache); // the next start reads nothing
	}

	/** An entry as CacheStore reads one back (a public class made by name); its map may be empty or hold a null. */
	public static class Note implements MapPersistable, CacheEntry {
		static boolean failing;
		Map<String, String> map = new HashMap<>();

		public Map toMap() {
			if (failing) {
				throw CacheRulesTest.<RuntimeException>sneaky(new IOException("no space left on device"));
			}
			return map;
		}
		public void fromMap(Map input) { map = new HashMap<>(input); }
		public Comparable getCacheKey() { return map.isEmpty() ? "empty" : "with null"; }
		public boolean saveSafely(Context context) { return true; }
		public boolean loadSafely(Context context) { return true; }
		public long getFileSize(Context context) { return 0; }
		public boolean deleteFile(Context context, boolean onRemove) { return true; }
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
		throw (T) t;
	}

	@Test
	public void indexKeepsEntriesWithNoValuesAndAFailedSaveLeavesTheLastIndex() throws Exception {
		ModuleRegistry.getInstance().start(app);
		BaseCache cache = new BaseCache(app, 1, 0);
		Note withNull = new Note();
		withNull.map.put("note", null);
		cache.put("empty", new Note());
		cache.put("with null", withNull);
		AppCacheStore store = new AppCacheStore("notes.cache");
		store.save(app, cache);
		store.load(app, cache);
		assertEquals(new HashSet<>(Arrays.asList("empty", "with null")), cache.getKeys());
		// A null value comes back as a key that is present.
		assertTrue(((Note) cache.get("with null")).map.containsKey("note"));

		Note.failing = true; // a store file is there now: the save keeps it until the new one is written
		try {
			// save surfaces the IOException, and the load after it still finds both keys from the
			// earlier file.
			store.save(app, cache);
			fail("failed write reported");
		} catch (IOException expected) {
		} finally {
			Note.failing = false;
		}
		store.load(app, cache);
		assertEquals(new HashSet<>(Arrays.asList("empty", "with null")), cache.getKeys());
	}

	@Test
	public void md5NamesStayRightWhenThreadsHashAtOnce() throws Exception {
		AtomicInteger wrong = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			String url = "http://127.0.0.1:8284/images/news" + t + ".png";
			// The expected name is computed apart from Md5Hash as 32 lowercase hex digits,
			// zero-padded, so every mismatch while four threads hash 5000 times each is counted.
			String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 5000; i++) {
					if (!expected.equals(Md5Hash.md5Hash(url))) {
						wrong.incrementAndGet();
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, wrong.get());
	}

	@Test
	public void persistableFileHoldsOneEncodedKeyValueLineEach() throws Exception {
		Session session = new Session("session_rules");
		session.markStarted();
		session.save(app);

		File file = session.getFile(app);
		// The file holds one line per field, with the key and the value each ByteCodec-encoded
		// around a ':'. endTimeMS is -1 because the session was only started.
		String[] lines = new String(Files.readAllBytes(file.toPath())).split("\n");
		HashSet<String> pairs = new HashSet<>();
		for (String line : lines) {
			String[] kv = line.split(":");
			pairs.add(ByteCodec.convert(kv[0]) + "=" + ByteCodec.convert(kv[1]));
		}
		assertEquals(new HashSet<>(Arrays.asList("startTimeMS=" + session.getStartTimeMS(), "endTimeMS=-1")), pairs);

		Session read = new Session("session_rules");
		read.load(app);
		assertEquals(session.getStartTimeMS(), read.getStartTimeMS());

		// The second line has no ':', so reading it fails with ArrayIndexOutOfBoundsException, and
		// even the valid first line is not applied.
		Files.write(file.toPath(), (lines[0] + "\nbroken\n").getBytes());
		Session broken = new Session("session_rules");
		try {
			broken.load(app);
			fail("line without ':' read");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		assertEquals("nothing taken from a failing file", -1, broken.getStartTimeMS());
	}

	@Test
	public void cacheDirFallsBackToAppCacheDirWhenMkdirsFails() throws Exception {
		File blocker = File.createTempFile("blocker", null);
		blocker.deleteOnExit();
		// A regular temp file used as the storage root means no directory can be made under it.
		ShadowEnvironment.setExternalStorageDirectory(blocker.toPath()); // nothing can be made under a file
		ContextWrapper context = new ContextWrapper(app) {
			@Override
			public File getExternalCacheDir() {
				// The context's external cache dir also lies under that file, so it cannot be
				// created either.
				return new File(blocker, "cache");
			}
		};
		ModuleRegistry.getInstance().getLoggerModule().start(app);
		assertEquals(app.getCacheDir(), new ExternalCacheDirProvider().resolveCacheDir(context));

		ShadowEnvironment.setExternalStorageDirectory(app.getFilesDir().toPath());
		// With a writable root, the dir is <root>/Android/data/<package>/cache, not the one the
		// context reports.
		assertEquals(new File(app.getFilesDir(), "Android/data/" + app.getPackageName() + "/cache"),
				new ExternalCacheDirProvider().resolveCacheDir(context));
	}
}
