/*
 * Inserts a batch of downloaded entries for EntityStore.addItems, which runs it in one
 * transaction.
 */
package com.cyvotia.app284646.feed;

import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class InsertEntriesTask
  implements Callable
{
  private EntityStore store;
  private Collection entities;
  
  InsertEntriesTask(EntityStore entityStore, Collection remoteItemsToAdd)
  {
    store = entityStore;
    entities = remoteItemsToAdd;
  }
  
  @Override
  public final Object call()
    throws SQLException
  {
    int result = 0;
    // Each entity gets a creation date, its own row and a FeedEntity link to the store's feed. It
    // is counted only when both creates report one row.
    for (Entity entity : (Collection<Entity>)entities)
    {
      entity.setDateCreated(new Date());
      boolean createEntity = store.entityDao.create(entity) == 1;
      FeedEntity feedEntity = new FeedEntity();
      feedEntity.setFeed(store.feed);
      feedEntity.setEntity(entity);
      boolean createFeedEntity = store.feedEntityDao.create(feedEntity) == 1;
      if (createEntity && createFeedEntity) {
        result++;
      }
    }
    // Boxed to the Integer that addItems unwraps; an SQLException stops the loop and propagates
    // out of callInTransaction.
    return result;
  }
}
