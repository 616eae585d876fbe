/*
 * Tests the download path behind the image cache against the local test server. HttpDownloader
 * goes first, with UrlDownloader as the fallback inside FallbackDownloader. The tests also cover
 * the byte cap, failure statuses and their CacheErrors messages, connections given back to the
 * pool, a read timeout, and airplane mode. load() asks the cache for a URL and polls until the
 * Result callback holds a status. requestsFor() counts the server's requests for a path, which
 * shows whether the fallback asked again. A status is counted as a success when masking it with
 * 0x11000000 leaves 0x01000000.
 */
package com.cyvotia.app284646.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.cyvotia.app284646.AppTest;
import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.callback.StringCallback;
import com.cyvotia.app284646.download.DownloadResult;
import com.cyvotia.app284646.download.Downloader;
import com.cyvotia.app284646.download.FallbackDownloader;
import com.cyvotia.app284646.download.HttpDownloader;
import com.cyvotia.app284646.download.UrlDownloader;
import com.cyvotia.app284646.download.StringKey;
import com.cyvotia.app284646.feed.loader.FeedResult;
import com.cyvotia.app284646.image.cache.ImageCache;
import com.cyvotia.app284646.image.cache.ImageCacheRef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The image download path of jobs 3 and 4: HTTP first, the plain URL downloader on failure, the size cap, failure statuses. */
public class CacheDownloadTest extends AppTest {
	/**
	 * Address of the test server that every request here goes to.
	 */
	static final String HOST = "http://127.0.0.1:8284";

	/** Keeps the status the cache reports on the main thread. */
	static final class Result implements ResultCallback {
		/**
		 * Stays null until onSuccess records a status, which is what load polls for; the other
		 * callbacks are ignored.
		 */
		Integer status;
		public void onSuccess(Object item, Integer status) { this.status = status; }
		public void onComplete(Object item, Integer status) { }
		public void onMessage(String message) { }
		public void onError(Exception e, Integer status) { }
	}

	static Result load(ImageCache cache, String url) {
		Result result = new Result();
		cache.loadItem(url, result);
		runUntil(() -> result.status != null, 10000);
		return result;
	}

	long requestsFor(String path) {
		return server.getReceived().stream().filter(r -> r.path.equals(path)).count();
	}

	@Test
	public void httpFailureFallsBackToPlainUrlAndAFailedLoadKeepsItsStatusAndNoFile() {
		ModuleRegistry.getInstance().start(app);
		ImageCache cache = ModuleRegistry.getInstance().getImageModule().getImageCache();

		// a file: address the HTTP client can't take: the plain URL downloader reads it
		String local = new File("stubs/standin/www/images/photo1.png").getAbsoluteFile().toURI().toString();
		// Masking keeps only the two top flag bits, so for example 0x01000001 passes. The 381-byte
		// length matches the PNG that was read.
		assertEquals(0x01000000, load(cache, local).status & 0x11000000);
		ImageCacheRef ref = (ImageCacheRef) cache.get(local);
		assertNotNull(ref.getDrawable());
		assertEquals(381, ref.getFile(app).length());

		// missing on the server: HTTP answers 404, the fallback asks again, both fail
		Result missing = load(cache, HOST + "/images/missing.png");
		// Two requests means one from HttpDownloader and one from the fallback after the 404.
		assertEquals(2, requestsFor("/images/missing.png"));
		ImageCacheRef failed = (ImageCacheRef) cache.get(HOST + "/images/missing.png");
		// The failed entry keeps the same status the callback reported.
		assertEquals(0x10000001, failed.getResult());
		assertEquals(0x10000001, missing.status.intValue());
		assertEquals("NOT_FOUND (0x10000001)", CacheErrors.describe(failed.getResult()));
		assertEquals("The content could not be found.", CacheErrors.getErrorMessage(app, failed.getResult()));
		assertFalse("partial file removed", failed.getFile(app).exists());
		assertEquals(null, failed.getDrawable());
	}

	@Test
	public void failedAnswersGiveTheirConnectionBackSoTheNextFeedLoadIsNotHeld() {
		ModuleRegistry.getInstance().start(app);
		ImageCache cache = ModuleRegistry.getInstance().getImageModule().getImageCache();
		load(cache, HOST + "/images/missing1.png"); // two 404 answers: the pool holds two connections a host
		load(cache, HOST + "/images/missing2.png");

		long start = System.currentTimeMillis();
		FeedResult feed = (FeedResult) ModuleRegistry.getInstance().getFeedModule().getDiskFeedLoader()
				.load(app, new StringKey(HOST + "/feeds/news.xml"), null);
		assertEquals(0x01000000, feed.getStatus() & 0x11000000);
		// Five seconds is half the 10 s timeout, so a connection still held by a failed answer
		// would make the feed load overrun.
		assertTrue("no wait for a pooled connection", System.currentTimeMillis() - start < 5000); // the timeout is 10 s
	}

	@Test
	public void sizeCapStopsTheDownloadWithoutFallback() throws Exception {
		ModuleRegistry.getInstance().start(app);
		// built as ImageModule builds it, with a 100 byte cap on both
		HttpDownloader http = new HttpDownloader(app);
		UrlDownloader url = new UrlDownloader(app);
		http.setMaxSize(100);
		url.setMaxSize(http.getMaxSize());
		FallbackDownloader chain = new FallbackDownloader(http, url);
		chain.init(app);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The file is 381 bytes against a cap of 100, and HttpDownloader sees the length before
		// reading.
		int status = chain.download(HOST + "/images/photo1.png", out, null); // 381 bytes, length known
		assertEquals("CONTENT_TOO_LARGE (0x10001010)", CacheErrors.describe(status));
		assertEquals("The content is too large to load.", CacheErrors.getErrorMessage(app, status));
		// A single request shows that a too-large answer is not passed on to the fallback.
		assertEquals("no fallback after too large", 1, requestsFor("/images/photo1.png"));
		assertEquals(0, out.size());

		// the plain URL downloader has no length up front: the cap applies while reading
		assertEquals(0x10001010, url.download(HOST + "/images/photo1.png", out, null));
		assertEquals(0, out.size());
		url.setMaxSize(0); // 0 turns the cap off
		// With no cap, the whole 381-byte file is written and the status is a success.
		assertEquals(0x01000001, url.download(HOST + "/images/photo1.png", out, null));
		assertEquals(381, out.size());
		chain.destroy(app);
	}

	/** A downloader that writes the given text and answers the given status. */
	static final class Writing implements Downloader {
		final String text;
		final int status;
		Writing(String text, int status) { this.text = text; this.status = status; }

		public int download(String url, OutputStream out, StringCallback callback) {
			try {
				out.write(text.getBytes());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return status;
		}
		public DownloadResult fetch(String url, StringCallback callback) { return null; }
		public void init(Context context) { }
		public void destroy(Context context) { }
	}

	@Test
	public void aDownloadCutOffPartWayIsNotFollowedByTheFallbacksCopyAndAStalledServerTimesOut() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first downloader writes part of a feed and then fails. The chain returns that
		// failure and keeps the partial text, and the fallback's full copy is not appended.
		int cut = new FallbackDownloader(new Writing("<rss><chan", 0x10000011), new Writing("<rss></rss>", 0x01000001))
				.download(HOST + "/feeds/news.xml", out, null);
		assertEquals(0x10000011, cut);
		assertEquals("<rss><chan", out.toString());
		out.reset();
		// When the first downloader wrote nothing, the fallback runs and its status and text are
		// the result.
		assertEquals("nothing written: the fallback answers", 0x01000001,
				new FallbackDownloader(new Writing("", 0x10000011), new Writing("<rss></rss>", 0x01000001))
						.download(HOST + "/feeds/news.xml", out, null));
		assertEquals("<rss></rss>", out.toString());

		ModuleRegistry.getInstance().getLoggerModule().start(app);
		// Port 0 takes any free port. Connections complete through the socket's backlog but get no
		// answer, so only the read timeout ends the fetch.
		try (ServerSocket silent = new ServerSocket(0)) { // takes connections and never answers
			UrlDownloader url = new UrlDownloader(app);
			ReflectionHelpers.setField(url, "readTimeout", 500); // 20 s as shipped
			// The fetch runs on its own thread so a hang fails at get's 10 s limit instead of
			// blocking the test.
			Future<DownloadResult> fetched = Executors.newSingleThreadExecutor()
					.submit(() -> url.fetch("http://127.0.0.1:" + silent.getLocalPort() + "/feeds/news.xml", null));
			// The timeout gives 0x10000011, the same status as the cut-off downloader above.
			assertEquals(0x10000011, fetched.get(10, TimeUnit.SECONDS).status);
		}
	}

	@Test
	public void inAirplaneModeAnImageIsNotFetched() {
		// Airplane mode is set before start, so the cache sees it from the first load.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		ModuleRegistry.getInstance().start(app);
		ImageCache cache = ModuleRegistry.getInstance().getImageModule().getImageCache();

		Result result = load(cache, HOST + "/images/news2.png");
		assertEquals("NOT_CONNECTED (0x10001110)", CacheErrors.describe(result.status));
		assertEquals("No Internet Connection", CacheErrors.getErrorMessage(app, result.status));
		// No request reaches the server: the load is refused before any connection is made.
		assertEquals(0, requestsFor("/images/news2.png"));
	}
}
