/*
 * Declares the feed provider operations: reading a stored feed, finding feeds and entries by URL,
 * clearing a cache and refreshing a feed.
 */
package com.cyvotia.app284646.feed;

import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;

public interface FeedRepository
{
  public Feed loadStoredFeed(String url);
  
  public Feed findFeed(String url);
  
  public Entity findEntity(String feedUrl, String entityUrl);
  
  public void clearCache();
  
  public void refreshFeed(String url, ResultCallback callback);
}
