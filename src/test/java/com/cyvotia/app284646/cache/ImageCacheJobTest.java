/*
 * Follows a feed thumbnail from download to reuse. The News list on the main screen asks the image
 * cache for it, and the cache downloads it once, writing the image and a _thumb file. At stop, an
 * image.cache index is saved next to them, and the next start reads it back, so a later load comes
 * from disk with no new request. The second test writes PNGs of several sizes, plus a feed listing
 * them, into a copy of the served files, then switches to that section. It steps the looper one
 * task at a time until every row shows a bitmap that is not recycled and the looper goes idle.
 */
package com.cyvotia.app284646.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app284646.AppTest;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.image.cache.ImageCache;
import com.cyvotia.app284646.image.cache.ImageCacheRef;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Job 17: a feed thumbnail is downloaded once, kept on disk, and the index saved at stop is read back at the next start; any size is shown. */
public class ImageCacheJobTest extends AppTest {
	/**
	 * The first News entry's thumbnail on the test server.
	 */
	static final String NEWS1 = "http://127.0.0.1:8284/images/news1.png";

	@Test
	public void thumbnailDownloadedOnceKeptOnDiskAndIndexRestoredAtNextStart() throws Exception {
		Activity main = startMain(); // the News list asks the image cache for its thumbnails
		ImageCache cache = ModuleRegistry.getInstance().getImageModule().getImageCache();
		// The drawable is set only once the download and decode finish, so it is polled.
		runUntil(() -> ((ImageCacheRef) cache.get(NEWS1)).getDrawable() != null, 10000);
		ImageCacheRef first = (ImageCacheRef) cache.get(NEWS1);
		AdapterView<?> list = main.findViewById(R.id.feedview);
		// Asking the adapter for row 0 builds a new row whose icon holds the very drawable the
		// cache keeps.
		View row = list.getAdapter().getView(0, null, list);
		ImageView icon = row.findViewById(R.id.entryIcon);
		assertEquals("thumbnail shown", View.VISIBLE, icon.getVisibility());
		assertSame(first.getDrawable(), icon.getDrawable());
		File image = first.getFile(app);
		assertTrue(image.exists() && new File(image.getPath() + "_thumb").exists());
		assertEquals(1, requestsFor("/images/news1.png"));

		// MainActivity.onDestroy's stop, then the next start as MainActivity.onCreate makes it
		ModuleRegistry.getInstance().getDatabaseHolder().stop(app);
		ModuleRegistry.getInstance().stop(app);
		// The index is written in the same directory as the image files.
		File index = new File(image.getParentFile(), "image.cache");
		assertTrue("index saved at stop", index.length() > 0);
		ModuleRegistry.getInstance().start(app);

		ImageCache next = ModuleRegistry.getInstance().getImageModule().getImageCache();
		assertTrue("index read back", next.getKeys().contains(NEWS1));
		ImageCacheRef restored = (ImageCacheRef) next.get(NEWS1);
		assertEquals(first.getResult(), restored.getResult());
		// The restored entry loads from its file, and the request count stays at 1.
		int status = CacheDownloadTest.load(next, NEWS1).status;
		assertEquals("LOADED_FROM_CACHE (0x1000011)", CacheErrors.describe(status));
		assertNotNull(restored.getDrawable());
		assertEquals("not downloaded again", 1, requestsFor("/images/news1.png"));
	}

	/** Runs the main looper a task at a time, so a looper that never goes idle can't hang the test. */
	static boolean stepUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
		// Each round runs at most 500 tasks, checks done, then sleeps 20 ms of real time so
		// background threads can progress. A looper that keeps posting tasks therefore cannot hold
		// the loop, and the method returns false once maxMs has passed.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + maxMs; System.currentTimeMillis() < end; Thread.sleep(20)) {
			for (int i = 0; i < 500 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a device: scaling to the same size returns the bitmap itself
	public void thumbnailsAlreadyAtTheThumbnailSizeAreShownAndTheListSettles() throws Exception {
		Path www = serveCopy();
		int[][] sizes = { { 100, 100 }, { 100, 50 }, { 130, 70 } };
		StringBuilder items = new StringBuilder();
		for (int[] size : sizes) {
			String name = "t" + size[0] + "x" + size[1];
			Bitmap image = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			image.eraseColor(Color.BLUE);
			try (OutputStream out = Files.newOutputStream(www.resolve("images/" + name + ".png"))) {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			items.append("<item><title>").append(name).append("</title><guid>http://127.0.0.1:8284/").append(name)
					.append("</guid><description>").append(name).append("</description><media:thumbnail url=\"http://127.0.0.1:8284/images/")
					.append(name).append(".png\"/></item>");
		}
		// Each item's media:thumbnail points at its PNG; the feed replaces updates.xml in the
		// served copy.
		Files.writeString(www.resolve("feeds/updates.xml"), "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
				+ "<channel><title>Sizes</title><link>http://127.0.0.1:8284/feeds/</link>" + items + "</channel></rss>");
		Activity main = startMain();
		ListView list = main.findViewById(R.id.feedview);
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		try {
			TextView section = main.findViewById(R.id.slider_text);
			assertTrue("all three thumbnails shown", stepUntil(() -> {
				// Rows are checked only while Updates is shown. Each must be one of three, with a
				// visible icon whose bitmap is not recycled, since a recycled bitmap cannot be
				// drawn.
				for (int i = 0; i < 3 && "Updates".equals(section.getText().toString()); i++) {
					ImageView icon = list.getAdapter().getView(i, null, list).findViewById(R.id.entryIcon);
					if (list.getCount() != 3 || icon.getVisibility() != View.VISIBLE
							|| ((BitmapDrawable) icon.getDrawable()).getBitmap().isRecycled()) {
						return false;
					}
				}
				return "Updates".equals(section.getText().toString());
			}, 10000));
			// Once the thumbnails show, the looper must go idle within 2 s, which shows the list
			// has stopped refreshing.
			assertTrue("main looper idle", stepUntil(() -> shadowOf(Looper.getMainLooper()).isIdle(), 2000));
		} finally {
			list.setAdapter(null); // a list that refreshes without end is let go, so the teardown ends
		}
	}

	/**
	 * Counts the server's requests for a path; a count that stays at 1 shows the image was not
	 * fetched again.
	 */
	long requestsFor(String path) {
		return server.getReceived().stream().filter(r -> r.path.equals(path)).count();
	}
}
