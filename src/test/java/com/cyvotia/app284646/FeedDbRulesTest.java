/*
 * Tests for the feed rules below the screens: XmlFeedParser turning RSS and Atom XML into a Feed
 * and its entities, EntityStore syncing stored entries with a download, and EntryPurger keeping
 * stored entries under a cap. The parse tests need no database, but the Atom test starts the
 * config holder first because summary length comes from config. The sync and purge tests start the
 * config and database holders through startDb and then read the rows back through ORMLite DAOs;
 * each test makes its own feed row.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvotia.app284646.db.CollectionSyncer;
import com.cyvotia.app284646.db.UpdateCounts;
import com.cyvotia.app284646.feed.EntityStore;
import com.cyvotia.app284646.feed.EntryPurger;
import com.cyvotia.app284646.feed.FeedLoader;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.feed.components.FeedEntity;
import com.cyvotia.app284646.feed.parser.XmlFeedParser;
import com.cyvotia.app284646.util.ByteCodec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Rules under the feed jobs: parsing RSS and Atom, syncing stored entries with a download, the purge cap. */
public class FeedDbRulesTest extends AppTest {

	@Test
	public void rssItemsGiveDatesSummariesMediaPlacesAndIds() throws Exception {
		// Prefixes are declared with short namespace URIs, so the parser is expected to go by the
		// element's prefixed name for these.
		Feed feed = parse("http://example.test/rss", "<rss xmlns:dc='dc' xmlns:media='m' xmlns:georss='g' xmlns:content='c'><channel>"
				+ "<title>Blog</title><link>http://example.test/blog/index.html</link>"
				+ "<item><title>One</title><link>http://example.test/blog/1.html</link><guid>urn:one</guid>"
				+ "<pubDate>Wed, 04 Mar 2026 09:00:00 GMT</pubDate><dc:creator> Ada </dc:creator>"
				+ "<description><![CDATA[<p>Hello <img src='pics/a.png' /> world</p>]]></description>"
				+ "<enclosure url='http://example.test/x.jpg' type='image/jpeg'/><enclosure url='http://example.test/1.mp3' type='audio/mpeg'/>"
				+ "<georss:point>51.5 -0.12</georss:point></item>"
				+ "<item><title>Two</title><link>http://example.test/blog/2.html</link><description>short</description>"
				+ "<content:encoded>the longer body</content:encoded><enclosure url='http://example.test/2.mp4' type='video/mp4'/>"
				+ "<georss:point>48.85\t 2.35</georss:point>"
				+ "<media:thumbnail url='http://example.test/t.png'/><media:content url='http://example.test/big.png'/></item>"
				+ "</channel></rss>");

		assertEquals("Blog", feed.getTitle());
		// For a feed at /rss whose channel link is under /blog, the base URL is the site root.
		assertEquals("http://example.test/", feed.getBaseUrl());
		Entity one = feed.getEntries().get(0);
		// With a guid, the guid is the entity's id and the link is kept apart.
		assertEquals("urn:one", one.getUrl());
		assertEquals("http://example.test/blog/1.html", one.getLink());
		assertEquals(Date.from(Instant.parse("2026-03-04T09:00:00Z")), one.getPubdate());
		assertEquals("Ada", one.getAuthorName());
		// The summary is the description with its tags removed, so the image leaves its two spaces
		// behind.
		assertEquals("Hello  world", one.getSummary());
		assertEquals("<p>Hello <img src='pics/a.png' /> world</p>", one.getContent());
		assertEquals("relative image joined to the base", "http://example.test/pics/a.png", one.getThumbnailUrl());
		// With an image and an audio enclosure, the audio one becomes the playable audio URL.
		assertEquals("http://example.test/1.mp3", one.getPlayableAudioUrl());
		assertEquals(Arrays.asList("51.5", "-0.12"), Arrays.asList(one.getGeoPointLat(), one.getGeoPointLong()));

		Entity two = feed.getEntries().get(1);
		assertEquals("no guid: the link is the id", "http://example.test/blog/2.html", two.getUrl());
		assertNull(two.getPubdate());
		assertEquals("the longer body", two.getContent());
		assertEquals("short", two.getSummary());
		assertEquals("http://example.test/2.mp4", two.getPlayableVideoUrl());
		assertEquals(Arrays.asList("http://example.test/t.png", "http://example.test/big.png"), Arrays.asList(two.getThumbnailUrl(), two.getImageUrl()));
		// The point is split on any whitespace, here a tab followed by a space.
		assertEquals(Arrays.asList("48.85", "2.35"), Arrays.asList(two.getGeoPointLat(), two.getGeoPointLong()));
	}

	@Test
	public void atomEntriesGiveDatesSummariesFromContentAndIds() throws Exception {
		// Config must be started before parsing, because the summary cut comes from it.
		ModuleRegistry.getInstance().getConfigHolder().start(app); // feed.entry.summary.length
		String longText = "x".repeat(250);
		Feed feed = parse("http://example.test/atom", "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='m'>"
				+ "<id>http://example.test/atom</id><title>Updates</title>"
				+ "<entry><id>urn:a</id><title>A</title><link rel='self' href='http://example.test/self'/>"
				+ "<link rel='alternate' href='http://example.test/a.html'/><published>2026-03-04T13:00:00+01:00</published>"
				+ "<summary>ignored</summary><content type='html'>&lt;p&gt;Body &lt;b&gt;A&lt;/b&gt;&lt;/p&gt;</content>"
				+ "<media:thumbnail url='http://example.test/a.png'/></entry>"
				+ "<entry><title>B</title><link rel='self' href='http://example.test/b'/><summary>kept</summary><content>" + longText + "</content></entry>"
				+ "<entry><title>C</title><link href='http://example.test/c.html'/></entry>"
				+ "</feed>");

		assertEquals("Updates", feed.getTitle());
		Entity a = feed.getEntries().get(0);
		assertEquals("urn:a", a.getUrl());
		assertEquals("http://example.test/a.html", a.getLink());
		// The published time at +01:00 is stored as the same instant, 12:00 UTC.
		assertEquals(Date.from(Instant.parse("2026-03-04T12:00:00Z")), a.getPubdate());
		// With content present, the summary comes from the content with tags removed, and the
		// summary element is ignored.
		assertEquals("Body A", a.getSummary());
		assertEquals("<p>Body <b>A</b></p>", a.getContent());
		assertEquals("http://example.test/a.png", a.getThumbnailUrl());

		Entity b = feed.getEntries().get(1);
		assertEquals("no id nor alternate link: feed url and the title's code",
				"http://example.test/atom_" + ByteCodec.encode("B".getBytes()), b.getUrl());
		// A 250-character content gives a summary of the first 200 characters.
		assertEquals("summary cut to 200", "x".repeat(200), b.getSummary());
		assertEquals("a link with no rel is the alternate", "http://example.test/c.html", feed.getEntries().get(2).getLink());
	}

	@Test
	public void syncAddsNewEntriesAndMarksThoseGoneFromTheFeedRead() throws Exception {
		OrmLiteSqliteOpenHelper db = startDb();
		Feed feed = new Feed();
		feed.setUrl("http://example.test/rss");
		db.getDao(Feed.class).create(feed);
		// The first sync stores a, b and c with no progress callback.
		new EntityStore(app, feed).sync(entities("a", "b", "c"), null);

		List<String> progress = new ArrayList<>();
		UpdateCounts counts = new EntityStore(app, feed).sync(entities("b", "c", "d"), progress::add);

		// The download drops a and brings d, so one entry is added and one is removed.
		assertEquals(Arrays.asList(1, 1), Arrays.asList(counts.addCount, counts.removeCount));
		// Progress goes up in equal steps; with four entries in play here each step adds 25%.
		assertEquals(Arrays.asList("Updating...25%", "Updating...50%", "Updating...75%", "Updating...100%"), progress);
		// A removed entry is not deleted: it is kept with status 1.
		List<?> read = db.getDao(Entity.class).queryForEq("status", 1);
		assertEquals("http://example.test/a", ((Entity) read.get(0)).getUrl());
		assertEquals(1, read.size());
		List<String> shown = new ArrayList<>();
		for (Object e : FeedLoader.getFeedEntries(feed)) {
			shown.add(((Entity) e).getUrl());
		}
		assertEquals("newest first, the gone one hidden",
				Arrays.asList("http://example.test/d", "http://example.test/c", "http://example.test/b"), shown);

		// stored items that could not be read (localItems null, as EntityStore gives after an SQL error): the download is still added
		CollectionSyncer unread = new CollectionSyncer() {
			public Collection localItems() { return null; }
			public Collection storedIdentifiersFor(Collection remote) { return null; }
			public int addItems(Collection adds) { return adds.size(); }
			public int removeItems(Collection removes) { return removes.size(); }
		};
		progress.clear();
		counts = unread.sync(entities("e", "f"), progress::add);
		assertEquals(Arrays.asList(2, 0), Arrays.asList(counts.addCount, counts.removeCount));
		// Two downloaded items give two steps of 50%.
		assertEquals(Arrays.asList("Updating...50%", "Updating...100%"), progress);
	}

	@Test
	public void purgeKeepsTheCapAndDeletesTheRestWithTheirLinks() throws Exception {
		OrmLiteSqliteOpenHelper db = startDb();
		Feed feed = new Feed();
		db.getDao(Feed.class).create(feed);
		Dao entityDao = db.getDao(Entity.class);
		Dao linkDao = db.getDao(FeedEntity.class);
		for (Entity e : entities("r1", "r2", "u1")) {
			// r1 and r2 are stored as read (status 1) and u1 as unread (status 0).
			e.setStatus(e.getUrl().endsWith("u1") ? 0 : 1);
			entityDao.create(e);
			linkDao.create(new FeedEntity(feed, e));
		}
		EntryPurger purger = new EntryPurger(app);
		// Two read entries and a cap of 2 means nothing is deleted.
		assertEquals("at the cap nothing goes", 0, purger.purgeOldest(2));

		// With a cap of 1, one read entry goes with its FeedEntity link, and u1, being unread,
		// stays.
		assertEquals(1, purger.purgeOldest(1));
		assertEquals(2, entityDao.countOf());
		assertEquals(2, linkDao.countOf());
		assertEquals(1, entityDao.queryForEq("status", 1).size());
	}

	private OrmLiteSqliteOpenHelper startDb() throws Exception {
		ModuleRegistry.getInstance().getConfigHolder().start(app);
		ModuleRegistry.getInstance().getDatabaseHolder().start(app);
		return ModuleRegistry.getInstance().getDatabaseHolder().getHelper();
	}

	/** Entities as a download gives them, dated by their first letter: later letters are newer. */
	private static List<Entity> entities(String... names) {
		List<Entity> list = new ArrayList<>();
		for (String name : names) {
			Entity e = new Entity();
			e.setUrl("http://example.test/" + name);
			// The date is the first letter's char code in days after the epoch, so "a" (97) is 97
			// days on and "b" (98) one day later.
			e.setPubdate(new Date(86400000L * name.charAt(0)));
			list.add(e);
		}
		return list;
	}

	private static Feed parse(String url, String xml) throws Exception {
		// The feed URL goes in apart from the stream, and the parser uses it for ids and the base
		// URL.
		return new XmlFeedParser().parse(url, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
