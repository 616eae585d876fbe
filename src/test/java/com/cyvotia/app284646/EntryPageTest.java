/*
 * Tests for the entry page that a feed row opens, using the ScreensTest helpers to tap rows,
 * launch named entries from the screens feed, read the HTML that the page loaded, and find the
 * intents it started. They check how that HTML is put together, share and open-link from the menu,
 * entries that open a video, site or map screen in place of the page, and how links are routed by
 * their scheme. installBrowser is called before any check that needs a view intent to be resolved.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvotia.app284646.activity.MapViewActivity;
import com.cyvotia.app284646.activity.VideoViewActivityNew;
import com.cyvotia.app284646.activity.WebViewActivity;
import com.cyvotia.app284646.util.DateFormats;

import java.time.Instant;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: the entry page (WebViewActivity), its menu and where its links and special entries lead. */
public class EntryPageTest extends ScreensTest {
	private static final String EPISODE = "http://127.0.0.1:8284/pages/news/episode-one.html";
	private static final String FERRY = "http://127.0.0.1:8284/pages/news/ferry.html";
	private static final String ABOUT = "http://127.0.0.1:8284/pages/about.html";

	@Test
	public void tappedEntryShowsHeaderStyleSnippetAndContentAndSharesOrOpensItsLink() throws Exception {
		Activity main = startMain();
		// Tapping the first news entry starts the page with the feed URL and the entry's own URL
		// as extras.
		Intent open = tap(main, R.id.feedview, 0, WebViewActivity.class);
		assertEquals("http://127.0.0.1:8284/feeds/news.xml", open.getStringExtra("url"));
		assertEquals(EPISODE, open.getStringExtra("entry_url"));

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		// The page loads its HTML against the feed's directory, so relative links in an entry
		// resolve within it.
		assertEquals("http://127.0.0.1:8284/feeds/", page(page).baseUrl);
		String html = page(page).data;
		int css = html.indexOf(".UIButton {");
		int snippet = html.indexOf("<style>body { font-family: sans-serif; }</style>");
		int title = html.indexOf("<p id='cyvotia-header-title'>Podcast: episode one</p>");
		// The stylesheet must come before the style snippet and the snippet before the header
		// title, so that later rules can override earlier ones; the HTML is the failure message.
		assertTrue(html, css >= 0 && snippet > css && title > snippet);
		assertTrue(html, html.contains("#cyvotia-header-title {font-size:16pt;color:rgb(20,60,120)}"));
		assertTrue(html, html.contains("<p id='cyvotia-header-author'>Ada Reyes</p>"));
		assertTrue(html, html.contains("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio'"));
		assertTrue(html, html.contains("The first episode of our podcast"));

		// an item with no description, whose guid is not its link
		serveScreensFeed();
		page = launchEntry("screens-ferry");
		html = page(page).data;
		assertTrue(html, html.contains("<p id='cyvotia-header-title'>Ferry timetable changes</p>"));
		assertTrue(html, html.contains("<p id='cyvotia-header-author'>Ben Okafor</p>"));
		assertTrue(html, html.contains("<p id='cyvotia-header-date'>"
				+ DateFormats.dateTimeFormat.format(Date.from(Instant.parse("2026-03-05T10:00:00Z"))) + "</p>"));
		shadowOf(page).clickMenuItem(R.id.mnu_share);
		Intent send = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
		// Shared text is the title, the link and the app's display name, in that order.
		assertEquals("Ferry timetable changes " + FERRY + " (shared from Cyvotia Demo)", send.getStringExtra(Intent.EXTRA_TEXT));
		installBrowser();
		shadowOf(page).clickMenuItem(R.id.mnu_link);
		assertEquals(FERRY, startedView().getDataString());
	}

	@Test
	public void videoSiteAndLocationOnlyEntriesOpenTheirScreenInsteadOfThePageWhichClosesWithIt() throws Exception {
		serveScreensFeed();
		installBrowser();
		WebViewActivity page = launchEntry("screens-video-site");
		// A site or video entry starts a view intent and loads no HTML; page(page) is then null.
		Intent outside = startedView();
		assertEquals("http://www.youtube.com/watch?v=tour", outside.getDataString());
		assertNull(page(page));
		// When the outside screen returns, the page finishes, so back does not come to an empty
		// page.
		shadowOf(page).receiveResult(outside, Activity.RESULT_OK, null);
		assertTrue(page.isFinishing());

		page = launchEntry("screens-location");
		Intent map = started(MapViewActivity.class);
		assertEquals("51.5072", map.getStringExtra("lat"));
		assertEquals("-0.1276", map.getStringExtra("long"));
		assertEquals("Harbour office", map.getStringExtra("caption"));
		assertNull(page(page));
	}

	@Test
	public void contentIsLinkifiedLinksAreRoutedBySchemeAndALinklessEntryCannotBeShared() throws Exception {
		serveScreensFeed();
		WebViewActivity page = launchEntry("screens-contacts");
		String html = page(page).data;
		assertTrue(html, html.contains("<a href=\"mailto:team@cyvotia.test\">team@cyvotia.test</a>"));
		assertTrue(html, html.contains("<a href=\"" + ABOUT + "\">"));

		// The menu is built by hand so that each item's enabled state can be read without opening
		// it.
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		// This entry has no link, so both share and open link are turned off.
		assertFalse(menu.findItem(R.id.mnu_share).isEnabled());
		assertFalse(menu.findItem(R.id.mnu_link).isEnabled());

		// The scheme matches with a leading space and in any letter case.
		assertTrue(tapLink(page, " PlayVideo://this-does-not-matter"));
		started(VideoViewActivityNew.class);
		assertTrue(tapLink(page, "SHOWMAP://this-does-not-matter"));
		started(MapViewActivity.class);
		// With no browser installed the link cannot be resolved, and the page shows an alert in
		// place of throwing.
		assertTrue(tapLink(page, ABOUT));
		assertEquals("The link could not be opened",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		installBrowser();
		assertTrue(tapLink(page, ABOUT));
		assertEquals(ABOUT, startedView().getDataString());

		// content with no links keeps its text markup, and no script of its own
		html = page(launchEntry("screens-markup")).data;
		assertTrue(html, html.contains("High water at <b>noon</b>"));
		assertFalse(html, html.contains("<script>document.title"));
	}
}
