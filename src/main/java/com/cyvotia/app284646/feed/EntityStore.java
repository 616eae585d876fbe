/*
 * Keeps the stored entries of one feed in step with a downloaded list by filling the hooks of
 * CollectionSyncer, whose sync FeedLoader calls. The constructor takes the shared database helper
 * and the two DAOs. localItems reads the URLs already linked to this feed, and
 * storedIdentifiersFor finds which incoming URLs are stored under any feed. addItems and
 * removeItems each hand their batch to a Callable run in one transaction. Removal deletes nothing,
 * since MarkReadTask only sets status 1. Each method logs an SQLException and returns null, an
 * empty set or 0 instead of throwing.
 */
package com.cyvotia.app284646.feed;

import android.content.Context;

import com.cyvotia.app284646.db.CollectionSyncer;
import com.cyvotia.app284646.db.DbHelperHolder;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.feed.components.FeedEntity;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class EntityStore
  extends CollectionSyncer
{
  /**
   * Empty argument list for queryRaw, because storedIdentifiersFor writes each URL into the SQL
   * text itself.
   */
  private static final String[] NO_ARGS = new String[0];
  /**
   * Package-private so InsertEntriesTask and MarkReadTask, running inside the transaction, reach
   * the DAOs and the feed directly.
   */
  Dao entityDao;
  Dao feedEntityDao;
  /**
   * The feed that every inserted entity is linked to, and whose links localItems reads.
   */
  Feed feed;
  private OrmLiteSqliteOpenHelper dbHelper;
  private TransactionManager transactionManager;
  
  public EntityStore(Context context, Feed feed)
    throws SQLException
  {
    dbHelper = DbHelperHolder.getInstance().getHelper(context);
    entityDao = dbHelper.getDao(Entity.class);
    feedEntityDao = dbHelper.getDao(FeedEntity.class);
    this.feed = feed;
    transactionManager = new TransactionManager(dbHelper.getConnectionSource());
  }
  
  @Override
  public final Collection localItems()
  {
    GenericRawResults raw = null;
    Set localEntityIds = null;
    try
    {
      // Joins through FeedEntity so only entities linked to this feed's id come back, with the id
      // bound as a string parameter.
      raw = entityDao.queryRaw("SELECT E.url FROM Entity E " + "INNER JOIN FeedEntity FE ON FE.entity_id = E.url " + "INNER JOIN Feed F ON F.id = FE.feed_id " + "WHERE F.id=?", String.valueOf(feed.getId()));
      // A TreeSet sorts the URLs and drops duplicates, so an entity linked twice to the feed
      // appears once.
      localEntityIds = new TreeSet();
      for (String[] result : (List<String[]>) raw.getResults()) {
        localEntityIds.add(result[0]);
      }
      return localEntityIds;
    }
    catch (SQLException ex)
    {
      ErrorLogger.logError(ex);
    }
    finally
    {
      if (raw != null) {
        try
        {
          raw.close();
        }
        catch (SQLException e)
        {
          ErrorLogger.logError(e);
        }
      }
    }
    // Reached only after an SQLException: null if queryRaw failed, or an empty set if reading the
    // results failed.
    return localEntityIds;
  }
  
  @Override
  public final Collection storedIdentifiersFor(Collection localItems)
  {
    GenericRawResults raw = null;
    Set remoteEntityIds = null;
    // Null or empty input skips the query and returns null rather than an empty set.
    if ((localItems != null) && (localItems.size() > 0)) {
      try
      {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT E.url FROM Entity E WHERE E.url IN (");
        int i = 0;
        // Items are cast to Entity here, while localItems yields URL strings; a null URL becomes
        // the text null.
        for (Entity entity : (Collection<Entity>)localItems)
        {
          if (i > 0) {
            sb.append(",");
          }
          // quotes are doubled so every URL stays a single SQL string literal
          sb.append("'").append(String.valueOf(entity.getUrl()).replace("'", "''")).append("'");
          i++;
        }
        sb.append(")");
        // The IN list is not limited to this feed, so a URL stored under another feed counts too.
        // For the URLs a and it's, the query ends IN ('a','it''s').
        raw = entityDao.queryRaw(sb.toString(), NO_ARGS);
        remoteEntityIds = new TreeSet();
        for (String[] result : (List<String[]>)raw.getResults()) {
          remoteEntityIds.add(result[0]);
        }
        return remoteEntityIds;
      }
      catch (SQLException ex)
      {
        ErrorLogger.logError(ex);
      }
      finally
      {
        if (raw != null) {
          try
          {
            raw.close();
          }
          catch (SQLException e)
          {
            ErrorLogger.logError(e);
          }
        }
      }
    }
    return remoteEntityIds;
  }
  
  @Override
  public final int addItems(Collection remoteItemsToAdd)
  {
    int result = 0;
    if (remoteItemsToAdd != null) {
      try
      {
        // The returned Integer counts only entities whose row and feed link were both created.
        result = ((Integer)transactionManager.callInTransaction(new InsertEntriesTask(this, remoteItemsToAdd))).intValue();
      }
      catch (SQLException ex)
      {
        ErrorLogger.logError(ex);
      }
    }
    return result;
  }
  
  @Override
  public final int removeItems(Collection localItemsToRemove)
  {
    int result = 0;
    if (localItemsToRemove != null) {
      try
      {
        // MarkReadTask sets status 1 on each URL it finds, and URLs with no stored row add nothing
        // to the count.
        result = ((Integer)transactionManager.callInTransaction(new MarkReadTask(this, localItemsToRemove))).intValue();
      }
      catch (SQLException ex)
      {
        ErrorLogger.logError(ex);
      }
    }
    return result;
  }
}
