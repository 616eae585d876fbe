/*
 * Lets FeedCache.refreshFeed report to a caller that expects feeds rather than cache entries.
 * Success and completion unwrap the CacheFeedRef into its Feed, which is null if the entry holds
 * no feed yet. Messages and errors pass straight through to the wrapped callback.
 */
package com.cyvotia.app284646.feed.cache;

import com.cyvotia.app284646.callback.ResultCallback;

final class FeedCacheListener implements ResultCallback {
	private FeedCache cache;
	private ResultCallback listener;

FeedCacheListener(FeedCache cache, ResultCallback listener) {
	this.cache = cache;
	this.listener = listener;
}

@Override
public final void onSuccess(Object cacheEntry, Integer requestType) {
	CacheFeedRef feed = (CacheFeedRef)cacheEntry;
	listener.onSuccess(feed.getFeed(), requestType);
}

@Override
public final void onComplete(Object cacheEntry, Integer requestType) {
	CacheFeedRef feed = (CacheFeedRef)cacheEntry;
	listener.onComplete(feed.getFeed(), requestType);
}

@Override
public final void onMessage(String message) {
	this.listener.onMessage(message);
}

@Override
public final void onError(Exception error, Integer requestType) {
	this.listener.onError(error, requestType);
}
}
