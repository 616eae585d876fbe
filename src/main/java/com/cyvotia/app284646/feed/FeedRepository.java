package com.cyvotia.app284646.feed;

import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;

/**
 * Feeds are addressed by URL. An entity is looked up by its own URL within a feed's URL.
 */
public abstract interface FeedRepository
{
  public abstract Feed loadStoredFeed(String url);
  
  public abstract Feed findFeed(String url);
  
  public abstract Entity findEntity(String feedUrl, String entityUrl);
  
  public abstract void clearCache();
  
  public abstract void refreshFeed(String url, ResultCallback callback);
}
