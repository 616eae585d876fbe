/*
 * Status entry that also carries the Feed parsed by AbstractFeedLoader.decode; the feed stays null
 * until decode sets it.
 */
package com.cyvotia.app284646.feed.loader;

import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.download.StatusEntry;

/**
 * Load result that carries the parsed feed.
 */
public final class FeedResult extends StatusEntry {
    private Feed feed;

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }
}
