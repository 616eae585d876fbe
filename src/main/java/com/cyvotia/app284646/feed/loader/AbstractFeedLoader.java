/*
 * File-cache loader base that turns a downloaded stream into a Feed: createEntry supplies a
 * FeedResult, and decode parses the stream with the configured parser, passing the ref's key, then
 * stores the feed and a success status in that result. Subclasses decide where the cache file
 * lives and whether it is deleted.
 */
package com.cyvotia.app284646.feed.loader;

import com.cyvotia.app284646.download.Downloader;
import com.cyvotia.app284646.feed.FeedParser;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.download.FileCacheLoader;
import com.cyvotia.app284646.download.Keyed;
import com.cyvotia.app284646.download.StatusHolder;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class AbstractFeedLoader extends FileCacheLoader {
    private FeedParser parser;

    public AbstractFeedLoader(FeedParser parser, Downloader downloader) {
        super(downloader);
        this.parser = parser;
    }

    @Override public final void decode(StatusHolder holder, Keyed ref, InputStream is) throws IOException, ParserConfigurationException, SAXException {
        // The holder must be the FeedResult made by createEntry, or the cast fails.
        FeedResult result = (FeedResult) holder;
        // If parsing throws, the exception propagates and nothing is stored in the result by this
        // call.
        Feed feed = parser.parse(ref.getKey(), is);
        result.setFeed(feed);
        // status code stored after a successful parse
        result.setStatus(16777217);
    }

    @Override public final StatusHolder createEntry() {
        return new FeedResult();
    }

    public final FeedParser getParser() {
        return parser;
    }
}
