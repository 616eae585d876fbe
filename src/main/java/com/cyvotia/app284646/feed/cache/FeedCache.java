package com.cyvotia.app284646.feed.cache;

import android.content.Context;

import com.cyvotia.app284646.cache.CacheEntry;
import com.cyvotia.app284646.cache.loader.LoadingCache;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.config.AppConfProperties;
import com.cyvotia.app284646.download.UrlDownloader;
import com.cyvotia.app284646.feed.FeedRepository;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.feed.loader.CacheFeedLoader;
import com.cyvotia.app284646.util.StorageUtils;

/**
 * Feed repository backed by a loading cache of CacheFeedRef entries keyed by feed URL.
 */
public final class FeedCache extends LoadingCache implements FeedRepository {
	private CacheFeedLoader feedLoader;

protected FeedCache() {
	super(null, 0, 0);
}

@Override
protected final boolean allowsLoad() {
	return true;
}

@Override
public final boolean put(Comparable url, CacheEntry cacheEntry) {
	// Keys must be Strings and entries CacheFeedRef, or the casts fail.
	String key = (String)url;
	CacheFeedRef ref = (CacheFeedRef)cacheEntry;
	// The back link must be set before loading, because the entry's status and fetch reach the
	// feed loader through this cache.
	ref.setFeedCache(this);
	return super.put(key, ref);
}

public final CacheFeedLoader getFeedLoader() {
	return feedLoader;
}

@Override
public final Feed findFeed(String url) {
	CacheFeedRef ref = (CacheFeedRef)super.get(url);
	if (ref != null)
		return ref.getFeed();
	return null;
}

@Override
public final Feed loadStoredFeed(String url) {
	return findFeed(url);
}

@Override
public final Entity findEntity(String feedUrl, String url) {
	// A feed that is not cached, or not loaded yet, has no entities.
	Feed feed = findFeed(feedUrl);
	return feed != null ? feed.findByUrl(url) : null;
}

@Override
public final void refreshFeed(String url, ResultCallback listener) {
	// The wrapper hands the caller the Feed rather than the cache entry.
	loadItem(url, new FeedCacheListener(this, listener));
}

@Override
public final void init(Context context) {
	super.init(context);
	// The loader that entries read their cached file with and fetch into it through.
	feedLoader = new CacheFeedLoader(new UrlDownloader(context));
	setDefaultTtl(AppConfProperties.getInstance().getLong("feed.cache.defaultTTL", -1));
	// The default capacity is 5242880 bytes, that is 5 MiB. External storage and internal storage
	// read separate config keys.
	if (StorageUtils.isExternalStorageMounted())
		setMaxCapacityBytes(AppConfProperties.getInstance().getLong("feed.cache.maxSDCapacityBytes",
						5242880L));
	else
		setMaxCapacityBytes(AppConfProperties.getInstance().getLong("feed.cache.maxCapacityBytes",
						5242880L));

	setReapCycle(AppConfProperties.getInstance().getLong("feed.cache.reapCycle", -1));
}
}
