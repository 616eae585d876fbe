/*
 * Runs FeedLoader.downloadAndStore for one URL on a background thread, then reports the feed and
 * status to the callback on the UI thread.
 */
package com.cyvotia.app284646.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.feed.loader.FeedResult;

final class FeedFetchTask
  extends AsyncTask
{
  private FeedLoader loader;
  private ResultCallback callback;
  private Context context;
  /**
   * Set in doInBackground and read in onPostExecute for the status.
   */
  private FeedResult result;
  
  public FeedFetchTask(FeedLoader loader, Context context, ResultCallback callback)
  {
    this.loader = loader;
    this.callback = callback;
    this.context = context;
  }
  
  @Override
  protected final Object doInBackground(Object[] urls)
  {
    String[] strings = (String[])urls;
    // Only the first URL is used, and the callback calls made inside downloadAndStore run on the
    // background thread.
    result = FeedLoader.downloadAndStore(context, strings[0], callback);
    return result.getFeed();
  }
  
  @Override
  protected final void onPostExecute(Object p)
  {
    Feed feed = (Feed)p;
    if (callback != null) {
      // Called whether or not the download worked; the result is never null, but its feed may be.
      callback.onSuccess(feed, Integer.valueOf(result.getStatus()));
    }
  }
}
