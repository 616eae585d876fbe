/*
 * Deletes the oldest entries marked with status 1, across all feeds, once more than a given number
 * exist. purgeOldest reads their URLs newest first through a raw Android cursor and skips the
 * first maxItems. It then passes the rest to PurgeEntriesTask inside one ORMLite transaction.
 */
package com.cyvotia.app284646.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app284646.db.DbHelperHolder;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class EntryPurger
{
  /**
   * Package-private so PurgeEntriesTask can build its deletes from these DAOs.
   */
  Dao entityDao;
  Dao feedEntityDao;
  private OrmLiteSqliteOpenHelper dbHelper;
  private TransactionManager transactionManager;
  
  public EntryPurger(Context context)
    throws SQLException
  {
    dbHelper = DbHelperHolder.getInstance().getHelper(context);
    entityDao = dbHelper.getDao(Entity.class);
    feedEntityDao = dbHelper.getDao(FeedEntity.class);
    transactionManager = new TransactionManager(dbHelper.getConnectionSource());
  }
  
  public final int purgeOldest(int maxItems)
    throws SQLException
  {
    int result = 0;
    Cursor cursor = null;
    try
    {
      // Newest first by publication date, as the entries are listed, so the oldest are purged.
      cursor = dbHelper.getReadableDatabase().rawQuery("SELECT E.url FROM Entity E where E.status=? ORDER BY E.pubdate DESC", new String[] { String.valueOf(1) });
      Set localEntityIds = null;
      // With maxItems 100 and 150 read rows, the loop passes the first 100 rows and the last 50
      // are purged. At or below the cap, nothing is deleted.
      if (cursor.getCount() >= maxItems)
      {
        int scanned = 0;
        // With maxItems 0 the loop steps onto the first row and stops there, so every read entry
        // is purged.
        while ((scanned <= maxItems) && cursor.moveToNext()) {
          scanned++;
        }
        if (!cursor.isAfterLast())
        {
          localEntityIds = new HashSet();
          do
          {
            localEntityIds.add(cursor.getString(0));
          } while (cursor.moveToNext());
        }
      }
      // The read cursor is closed before the delete transaction starts; the finally block closes
      // it only when an exception left it open.
      cursor.close();
      if ((localEntityIds != null) && (localEntityIds.size() > 0)) {
        // The result is the number of Entity rows deleted, and link rows are not counted.
        result = ((Integer)transactionManager.callInTransaction(new PurgeEntriesTask(this, localEntityIds))).intValue();
      }
    }
    finally
    {
      if ((cursor != null) && (!cursor.isClosed())) {
        cursor.close();
      }
    }
    return result;
  }
}
