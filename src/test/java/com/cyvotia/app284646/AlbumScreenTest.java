/*
 * Drives the album section against the local AppServer: a click opens the grid, the adapter is
 * polled until the first thumbnail is visible, and a tap yields the intent whose url and caption
 * extras AlbumImageActivity reads. showImage waits on the viewer's flipper, whose child index
 * tells the result apart, 1 for a shown image and 2 for none; fetched checks the server's log for
 * the paths actually requested.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284646.activity.AlbumImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 4: the album section's grid of thumbnails and the full image it opens (AlbumImageActivity). */
public class AlbumScreenTest extends ScreensTest {

	private static ViewFlipper showImage(Intent intent) {
		Activity viewer = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		ViewFlipper flipper = viewer.findViewById(R.id.album_content_flipper);
		// Waits up to 10 seconds for the viewer to leave child 0; on a timeout it stays at 0 and
		// the caller's index assertion fails.
		runUntil(() -> flipper.getDisplayedChild() != 0, 10000);
		return flipper;
	}

	private boolean fetched(String path) {
		return server.getReceived().stream().anyMatch(r -> r.path.equals(path));
	}

	@Test
	public void albumGridShowsThumbnailsAndATappedOneOpensTheFullImageWithItsCaption() {
		Activity main = startMain();
		shadowOf((AdapterView<?>) main.findViewById(R.id.section_list)).performItemClick(2);
		AdapterView<?> grid = main.findViewById(R.id.albumview);
		runUntil(() -> grid.getCount() == 3 && grid.isShown(), 10000);
		assertTrue(grid.isShown());
		ImageView[] thumb = new ImageView[1];
		// Each poll builds a fresh row view with a null convertView, so it sees the adapter's
		// current state for row 0.
		runUntil(() -> (thumb[0] = (ImageView) grid.getAdapter().getView(0, null, grid)).getVisibility() == View.VISIBLE,
				10000);
		assertNotNull(thumb[0].getDrawable());
		assertTrue(fetched("/images/photo1_thumb.png"));

		Intent open = tap(main, R.id.albumview, 0, AlbumImageActivity.class);
		assertEquals("http://127.0.0.1:8284/images/photo1.png", open.getStringExtra("url"));
		ViewFlipper flipper = showImage(open);
		assertEquals(1, flipper.getDisplayedChild());
		assertNotNull(((ImageView) flipper.findViewById(R.id.album_image)).getDrawable());
		assertTrue(fetched("/images/photo1.png"));
		assertEquals("Purple sunset", ((TextView) flipper.findViewById(R.id.album_caption)).getText().toString());
	}

	@Test
	public void anImageTheServerDoesNotHaveShowsTheNoImageView() {
		ModuleRegistry.getInstance().start(app); // as MainActivity, which opens the viewer, has done
		ViewFlipper flipper = showImage(new Intent(app, AlbumImageActivity.class)
				.putExtra("url", "http://127.0.0.1:8284/images/missing.png").putExtra("caption", "Missing"));
		// The server has no missing.png, so the viewer settles on child 2 rather than 1.
		assertEquals(2, flipper.getDisplayedChild());
	}
}
