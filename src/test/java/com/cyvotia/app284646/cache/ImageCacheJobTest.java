package com.cyvotia.app284646.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cyvotia.app284646.AppTest;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.image.cache.ImageCache;
import com.cyvotia.app284646.image.cache.ImageCacheRef;

import java.io.File;

import org.junit.Test;

/** Job 17: a feed thumbnail is downloaded once, kept on disk, and the index saved at stop is read back at the next start. */
public class ImageCacheJobTest extends AppTest {
	static final String NEWS1 = "http://127.0.0.1:8284/images/news1.png";

	@Test
	public void thumbnailDownloadedOnceKeptOnDiskAndIndexRestoredAtNextStart() throws Exception {
		Activity main = startMain(); // the News list asks the image cache for its thumbnails
		ImageCache cache = ModuleRegistry.getInstance().getImageModule().getImageCache();
		runUntil(() -> ((ImageCacheRef) cache.get(NEWS1)).getDrawable() != null, 10000);
		ImageCacheRef first = (ImageCacheRef) cache.get(NEWS1);
		AdapterView<?> list = main.findViewById(R.id.feedview);
		View row = list.getAdapter().getView(0, null, list);
		ImageView icon = row.findViewById(R.id.entryIcon);
		assertEquals("thumbnail shown", View.VISIBLE, icon.getVisibility());
		assertSame(first.getDrawable(), icon.getDrawable());
		File image = first.getFile(app);
		assertTrue(image.exists() && new File(image.getPath() + "_thumb").exists());
		assertEquals(1, requestsFor("/images/news1.png"));

		// MainActivity.onDestroy's stop, then the next start as MainActivity.onCreate makes it
		ModuleRegistry.getInstance().getPageModule().stop(app);
		ModuleRegistry.getInstance().stop(app);
		File index = new File(image.getParentFile(), "image.cache");
		assertTrue("index saved at stop", index.length() > 0);
		ModuleRegistry.getInstance().start(app);

		ImageCache next = ModuleRegistry.getInstance().getImageModule().getImageCache();
		assertTrue("index read back", next.getKeys().contains(NEWS1));
		ImageCacheRef restored = (ImageCacheRef) next.get(NEWS1);
		assertEquals(first.getResult(), restored.getResult());
		int status = CacheDownloadTest.load(next, NEWS1).status;
		assertEquals("LOADED_FROM_CACHE (0x1000011)", CacheErrors.describe(status));
		assertNotNull(restored.getDrawable());
		assertEquals("not downloaded again", 1, requestsFor("/images/news1.png"));
	}

	long requestsFor(String path) {
		return server.getReceived().stream().filter(r -> r.path.equals(path)).count();
	}
}
