/*
 * Loads feeds through the disk loader, stores them and their entries with ORMLite, and starts
 * screen loads through the registered feed provider. loadFeed and loadAlbum switch to the loader
 * view and hand a FeedLoadListener to the provider's refreshFeed. loadFeed also keeps one current
 * listener in the singleton, so a new call cancels the old one. downloadAndStore is the shared
 * path behind fetchFeed, fetchAsync and FeedFetchTask. It reuses or creates the feed row, syncs
 * entries with EntityStore, reloads the unread entries and stamps the update time.
 */
package com.cyvotia.app284646.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.cache.CacheErrors;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.feed.components.FeedEntity;
import com.cyvotia.app284646.feed.loader.FeedResult;
import com.cyvotia.app284646.feed.load.FeedLoadListener;
import com.cyvotia.app284646.download.StringKey;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader
{
  private static final FeedLoader INSTANCE = new FeedLoader();
  /**
   * The listener of the latest loadFeed call; loadAlbum neither sets nor cancels it.
   */
  private FeedLoadListener currentListener;
  
  public static final FeedLoader getInstance()
  {
    return INSTANCE;
  }
  
  public final FeedLoadListener loadFeed(BaseActivity activity, String feedUrl, String header, boolean hideOnError)
  {
    LoggerModule.getLogger().debug("Loading feed [" + feedUrl + "]");
    TextView sliderText = (TextView)activity.findViewById(R.id.slider_text);
    sliderText.setText("Loading...");
    View refreshButton = activity.findViewById(R.id.slider_refresh);
    // The spinner shows and the refresh button hides while loading.
    activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
    refreshButton.setVisibility(View.GONE);
    // Cancels the previous feed load and the provider's refresh task, so only the newest request
    // delivers.
    if (currentListener != null)
    {
      currentListener.cancel();
      ModuleRegistry.getInstance().getFeedModule().getFeedProvider().clearCache();
    }
    ModuleRegistry.getInstance().getViewSwitcher().showView(R.id.loaderview);
    currentListener = new FeedLoadListener(activity, feedUrl, header, R.id.feedview, 10001, 10006, hideOnError);
    ModuleRegistry.getInstance().getFeedModule().getFeedProvider().refreshFeed(feedUrl, currentListener);
    return currentListener;
  }
  
  /**
   * Unlike loadFeed, this shows no spinner, hides no refresh button and leaves any earlier load
   * running.
   */
  public static void loadAlbum(BaseActivity activity, String feedUrl, String header, boolean hideOnError)
  {
    LoggerModule.getLogger().debug("Loading album [" + feedUrl + "]");
    TextView sliderText = (TextView)activity.findViewById(R.id.slider_text);
    sliderText.setText("Loading...");
    ModuleRegistry.getInstance().getViewSwitcher().showView(R.id.loaderview);
    FeedLoadListener listener = new FeedLoadListener(activity, feedUrl, header, R.id.albumview, 10003, 10006, hideOnError);
    ModuleRegistry.getInstance().getFeedModule().getFeedProvider().refreshFeed(feedUrl, listener);
  }
  
  /**
   * Returns the first Feed row whose url column equals the argument, or null when none does.
   */
  public static Feed findFeedByUrl(String url)
    throws SQLException
  {
    Dao dao = getFeedDao();
    QueryBuilder qb = dao.queryBuilder();
    Where where = qb.where();
    where.eq("url", url);
    PreparedQuery pq = qb.prepare();
    return (Feed)dao.queryForFirst(pq);
  }
  
  /**
   * The same lookup as findFeedByUrl, run on the Entity table.
   */
  public static Entity findEntityByUrl(String url)
    throws SQLException
  {
    Dao dao = ModuleRegistry.getInstance().getDatabaseHolder().getHelper().getDao(Entity.class);
    QueryBuilder qb = dao.queryBuilder();
    Where where = qb.where();
    where.eq("url", url);
    PreparedQuery pq = qb.prepare();
    return (Entity)dao.queryForFirst(pq);
  }
  
  private static Dao getFeedDao()
    throws SQLException
  {
    return ModuleRegistry.getInstance().getDatabaseHolder().getHelper().getDao(Feed.class);
  }
  
  /**
   * One query with a subquery: the entity ids linked to the feed in FeedEntity, then the Entity
   * rows with those URLs whose status is not 1, newest pubdate first. Entries marked by
   * MarkReadTask are left out.
   */
  public static List getFeedEntries(Feed feed)
    throws SQLException
  {
    OrmLiteSqliteOpenHelper dbHelper = ModuleRegistry.getInstance().getDatabaseHolder().getHelper();
    Dao entityDao = dbHelper.getDao(Entity.class);
    QueryBuilder feedEntityQuery = dbHelper.getDao(FeedEntity.class).queryBuilder();
    feedEntityQuery.selectColumns("entity_id");
    feedEntityQuery.where().eq("feed_id", feed.getId());
    QueryBuilder entityQuery = entityDao.queryBuilder();
    entityQuery.where().in("url", feedEntityQuery).and().ne("status", Integer.valueOf(1));
    entityQuery.orderBy("pubdate", false);
    PreparedQuery query = entityQuery.prepare();
    return entityDao.query(query);
  }
  
  public final FeedResult fetchFeed(Context context, String url, ResultCallback resultCallback)
  {
    return downloadAndStore(context, url, resultCallback);
  }
  
  public final void fetchAsync(Context context, String url, ResultCallback resultCallback)
  {
    // FeedFetchTask reads only the first element of this array.
    new FeedFetchTask(this, context, resultCallback).execute(new String[] { url });
  }
  
  static FeedResult downloadAndStore(Context context, String url, ResultCallback resultCallback)
  {
    FeedResult feedResult = null;
    Feed feed = null;
    Feed oldFeed = null;
    try
    {
      // Looked up first, so an existing feed row is reused rather than created again.
      oldFeed = findFeedByUrl(url);
      StringKey key = new StringKey(url);
      feedResult = (FeedResult)ModuleRegistry.getInstance().getFeedModule().getDiskFeedLoader().load(context, key, resultCallback);
      // Continues only when bit 0x01000000 of the status is set and bit 0x10000000 is clear;
      // 0x01000004 passes, while 0x11000000 and 0x00000004 report an error.
      if ((feedResult.getStatus() & 0x11000000) != 16777216)
      {
        if (resultCallback != null) {
          resultCallback.onError(new Exception("Feed download failed with result [" + CacheErrors.describe(feedResult.getStatus()) + "]"), Integer.valueOf(feedResult.getStatus()));
        }
      }
      else
      {
        if (resultCallback != null) {
          resultCallback.onMessage("Saving...");
        }
        feed = feedResult.getFeed();
        if (feed != null)
        {
          if (oldFeed == null)
          {
            // the downloaded feed stays the result even when storing it fails
            oldFeed = feed;
            Dao feedDao = ModuleRegistry.getInstance().getDatabaseHolder().getHelper().getDao(Feed.class);
            feedDao.create(feed);
          }
          // New entries are linked to oldFeed, which is either the row already stored or the
          // downloaded feed just created.
          EntityStore entityStore = new EntityStore(context, oldFeed);
          List remoteEntries = feed.getEntries();
          entityStore.sync(remoteEntries, resultCallback);
        }
        // With no feed downloaded nor stored there is nothing to stamp.
        if (oldFeed != null) {
          // The downloaded entries are replaced by those read back from the database, so the feed
          // lists only stored unread entries, newest first.
          oldFeed.setEntries(getFeedEntries(oldFeed));
          oldFeed.setLastUpdated(new Date());
          getFeedDao().update(oldFeed);
        }
        if (resultCallback != null) {
          resultCallback.onComplete(oldFeed, feedResult.getStatus());
        }
      }
    }
    catch (SQLException ex)
    {
      ErrorLogger.logError(ex);
      if (resultCallback != null) {
        resultCallback.onError(ex, Integer.valueOf(268439569));
      }
    }
    // A result that was obtained always leaves carrying oldFeed, which after a failed download is
    // the earlier stored feed or null. Only when none was obtained is a new one made with a
    // fallback status.
    if (feedResult != null) {
      feedResult.setFeed(oldFeed);
    } else {
      feedResult = new FeedResult();
      feedResult.setStatus(268435457);
    }
    return feedResult;
  }
}
