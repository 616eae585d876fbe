/*
 * Marks stored entries by URL with status 1 for EntityStore.removeItems, inside its transaction,
 * instead of deleting them.
 */
package com.cyvotia.app284646.feed;

import com.cyvotia.app284646.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class MarkReadTask
  implements Callable
{
  private EntityStore store;
  private Collection urls;
  
  MarkReadTask(EntityStore store, Collection urls)
  {
    this.store = store;
    this.urls = urls;
  }
  
  @Override
  public final Object call()
    throws SQLException
  {
    int result = 0;
    for (String url : (Collection<String>)urls)
    {
      boolean success = false;
      // The URL is the id, and a URL with no row is skipped and not counted.
      Entity entity = (Entity)store.entityDao.queryForId(url);
      if (entity != null)
      {
        // Status 1 drops the entry from getFeedEntries and makes it one that EntryPurger selects.
        entity.setStatus(1);
        entity.setDateModified(new Date());
        success = store.entityDao.update(entity) == 1;
      }
      if (success) {
        result++;
      }
    }
    return result;
  }
}
