/*
 * Drives MainActivity through the feed sections. It checks that stored RSS and Atom entries are
 * listed with their text, author, date and media icons, and that refresh reloads the current
 * section in its list or album grid after the served files are edited. It also checks that back
 * walks the section history before finishing, that read entries beyond the limit are purged when
 * the database module restarts, and that unreadable or unreachable feeds switch the content
 * flipper to the error view. Loads are asynchronous, so each check waits with runUntil, and the
 * helpers inflate rows from the list's adapter.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284646.feed.FeedLoader;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.util.DateFormats;
import com.j256.ormlite.dao.Dao;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


/** Jobs 3 (feed section), 9 (refresh and back), 18 (purge) and 19 (error paths) through MainActivity. */
public class FeedJobsTest extends AppTest {
	/**
	 * The News feed's URL, used to look up the stored feed and to compare against the navigation
	 * module's current entry.
	 */
	static final String NEWS = "http://127.0.0.1:8284/feeds/news.xml";


	@Test
	public void feedSectionsListStoredRssAndAtomEntriesWithDetails() throws Exception {
		Activity main = startMain();
		ListView list = main.findViewById(R.id.feedview);

		// FeedLoader reads what the launch stored, so these assertions check the database as well
		// as the adapter.
		Feed stored = FeedLoader.findFeedByUrl(NEWS);
		assertEquals("Cyvotia News", stored.getTitle());
		assertEquals(3, FeedLoader.getFeedEntries(stored).size());
		assertEquals(Arrays.asList("Podcast: episode one", "Open day at the harbour office", "Video tour of the new app"), titles(list));
		View podcast = row(list, 0);
		assertEquals("The first episode of our podcast: the team talks about the new app. Press play to listen.", text(podcast, R.id.entryDescription));
		assertEquals("Ada Reyes", text(podcast, R.id.authorName));
		// The expected text is formatted with the app's own DateFormats, so the comparison holds
		// under whatever default time zone and locale the test JVM has.
		assertEquals(DateFormats.dateTimeFormat.format(Date.from(Instant.parse("2026-03-04T09:00:00Z"))), text(podcast, R.id.pubDate));
		// Icon order is audio, geo, movie (see icons); each of the three entries shows exactly one
		// of them.
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), icons(podcast));
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), icons(row(list, 1)));
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), icons(row(list, 2)));
		// The thumbnail arrives after the row first binds, so the row is inflated again on each
		// poll until its icon is visible.
		runUntil(() -> row(list, 0).findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE, 10000);
		assertEquals("thumbnail shown", View.VISIBLE, row(list, 0).findViewById(R.id.entryIcon).getVisibility());

		// Position 1 in the drawer is the Atom section; titles are polled because the section
		// loads in the background.
		openSection(main, 1); // Updates: Atom
		runUntil(() -> titles(list).contains("Planned maintenance"), 10000);
		assertEquals(Arrays.asList("Version 1.1 is out", "Planned maintenance"), titles(list));
		assertEquals(DateFormats.dateTimeFormat.format(Date.from(Instant.parse("2026-03-01T07:00:00Z"))), text(row(list, 1), R.id.pubDate));
	}

	@Test
	public void refreshReloadsTheCurrentSectionInItsViewAndSaysNoInternetOffline() throws Exception {
		// serveCopy returns a writable copy of the served files, so the edits below change what
		// the next refresh downloads without touching the shipped files.
		Path www = serveCopy();
		Activity main = startMain();
		ListView list = main.findViewById(R.id.feedview);
		Path news = www.resolve("feeds/news.xml");
		// Removes the "Video tour" item and appends a new item at the end of the channel; the
		// expected list below puts the appended item first, so list order does not follow file
		// order.
		Files.writeString(news, Files.readString(news)
				.replaceAll("(?s)<item>\\s*<title>Video tour.*?</item>", "")
				.replace("</channel>", "<item><title>Harbour office moves</title><guid>http://127.0.0.1:8284/pages/news/moves.html</guid>"
						+ "<pubDate>Thu, 05 Mar 2026 10:00:00 GMT</pubDate><description>New address from April.</description></item></channel>"));

		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		runUntil(() -> titles(list).contains("Harbour office moves"), 10000);
		assertEquals(Arrays.asList("Harbour office moves", "Podcast: episode one", "Open day at the harbour office"), titles(list));

		// an album refreshes into its grid
		ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);
		AdapterView<?> album = main.findViewById(R.id.albumview);
		openSection(main, 2);
		// Both the count and the flipper's current child are awaited, since the grid is shown only
		// after the album has loaded.
		runUntil(() -> album.getCount() == 3 && flipper.getCurrentView() == album, 10000);
		Path photos = www.resolve("feeds/photos.xml");
		Files.writeString(photos, Files.readString(photos).replaceAll("(?s)<item>\\s*<title>Teal lagoon.*?</item>", ""));
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		runUntil(() -> album.getCount() == 2, 10000);
		assertEquals(2, album.getCount());
		// The refresh must keep the album grid showing rather than flipping back to the entry
		// list.
		assertEquals(R.id.albumview, flipper.getCurrentView().getId());
		// The news list keeps its refreshed content while another section is open.
		assertEquals(Arrays.asList("Harbour office moves", "Podcast: episode one", "Open day at the harbour office"), titles(list));

		// With no active network, the next refresh must stop with a dialog instead of loading.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Rect button = new Rect(); // the refresh button on the drawer's handle
		main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(button);
		// Only an ACTION_DOWN at the button's centre is sent and no ACTION_UP follows, so the
		// dialog must already result from the down event.
		main.findViewById(R.id.slider).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void backWalksTheSectionHistoryThenLeaves() {
		Activity main = startMain();
		ListView list = main.findViewById(R.id.feedview);
		openSection(main, 1);
		runUntil(() -> titles(list).contains("Version 1.1 is out"), 10000);

		// The first back returns to News, the section opened before Updates, and the activity
		// stays open.
		main.onBackPressed();
		runUntil(() -> titles(list).contains("Podcast: episode one"), 10000);
		assertEquals(NEWS, ModuleRegistry.getInstance().getNavigationModule().getCurrentNavigation().url);
		assertFalse(main.isFinishing());

		// With no earlier section left in the history, back finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void readEntriesBeyondMaxEntriesArePurgedAtStart() throws Exception {
		startMain();
		Dao entities = ModuleRegistry.getInstance().getDatabaseHolder().getHelper().getDao(Entity.class);
		// 103 read rows (status 1) against a limit of 100 leave three to purge; the loop adds only
		// read rows, so the three unread rows expected at the end are already in the database from
		// the launch.
		for (int i = 0; i < 103; i++) { // max.entries is 100
			Entity read = new Entity();
			read.setUrl("http://127.0.0.1:8284/old/" + i);
			read.setStatus(1);
			entities.create(read);
		}

		// what each activity's onCreate does: the database module starts and purges
		ModuleRegistry.getInstance().getDatabaseHolder().stop(app);
		ModuleRegistry.getInstance().getDatabaseHolder().start(app);
		Dao reopened = ModuleRegistry.getInstance().getDatabaseHolder().getHelper().getDao(Entity.class);
		// The purge runs in the background, so the test waits for the read count to drop below 103
		// before asserting exactly 100.
		runUntil(() -> count(reopened, 1) < 103, 10000);
		assertEquals(100, count(reopened, 1));
		assertEquals("unread entries stay", 3, count(reopened, 0));
	}

	@Test
	public void failedLoadShowsTheErrorViewAndNoNetworkTheNoInternetView() throws Exception {
		Path www = serveCopy();
		// An Atom document cut off mid-element, so reading the Updates section fails with the
		// read-error message.
		Files.writeString(www.resolve("feeds/updates.xml"), "<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>cut off");
		Activity main = startMain();
		ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);
		TextView error = main.findViewById(R.id.error_text);

		openSection(main, 1);
		runUntil(() -> flipper.getCurrentView().getId() == R.id.errorview, 10000);
		assertEquals("The content could not be read.", error.getText().toString());
		assertEquals("Aw Snap!", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

		// Opening the same section again with no network switches the error text to the offline
		// message while the flipper stays on the error view.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		openSection(main, 1);
		runUntil(() -> error.getText().toString().equals("No Internet Connection"), 10000);
		assertEquals(R.id.errorview, flipper.getCurrentView().getId());
	}

	/**
	 * Clicks the drawer row at position; the view is null and the id equals the position.
	 */
	private static void openSection(Activity main, int position) {
		AdapterView<?> sections = main.findViewById(R.id.section_list);
		sections.performItemClick(null, position, position);
	}

	/**
	 * Counts Entity rows with the given status; a SQLException becomes an AssertionError so the
	 * method can be called inside runUntil conditions, which cannot throw checked exceptions.
	 */
	private static long count(Dao dao, int status) {
		try {
			return dao.queryBuilder().where().eq("status", status).query().size();
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Inflates a fresh row from the adapter (convertView null) instead of reading the ListView's
	 * children, so it works whether or not the list has been laid out.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<Integer> icons(View row) {
		return Arrays.asList(row.findViewById(R.id.entryAudioIcon).getVisibility(),
				row.findViewById(R.id.entryGeoIcon).getVisibility(), row.findViewById(R.id.entryMovieIcon).getVisibility());
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// The adapter null check lets titles be polled before a section has set its adapter,
		// yielding an empty list until then.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(text(row(list, i), R.id.entryTitle));
		}
		return titles;
	}
}
