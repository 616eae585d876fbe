/*
 * Deletes the given entries and their feed links for EntryPurger, inside the transaction it opens.
 */
package com.cyvotia.app284646.feed;

import com.cyvotia.app284646.components.LoggerModule;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

final class PurgeEntriesTask
  implements Callable
{
  private EntryPurger owner;
  private Set urls;
  
  PurgeEntriesTask(EntryPurger owner, Set urls)
  {
    this.owner = owner;
    this.urls = urls;
  }
  
  @Override
  public final Object call()
    throws SQLException
  {
    int result = 0;
    for (String url : (Set<String>)urls)
    {
      LoggerModule.getLogger().debug("FeedEntryPurger purging entry " + url);
      // Links are matched by entity_id alone, so the entry is unlinked from every feed before its
      // Entity row goes.
      DeleteBuilder feedEntityDeleteBuilder = owner.feedEntityDao.deleteBuilder();
      feedEntityDeleteBuilder.where().eq("entity_id", url);
      owner.feedEntityDao.delete(feedEntityDeleteBuilder.prepare());
      DeleteBuilder entityDeleteBuilder = owner.entityDao.deleteBuilder();
      entityDeleteBuilder.where().eq("url", url);
      // Only Entity deletions count toward the result, so three URLs of which two still exist give
      // 2.
      result += owner.entityDao.delete(entityDeleteBuilder.prepare());
    }
    return result;
  }
}
