/*
 * Runs EntryPurger on a background thread, using the first Context passed to execute and the
 * max.entries setting.
 */
package com.cyvotia.app284646.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.sql.SQLException;

public final class FeedPurgeTask
  extends AsyncTask
{
  @Override
  protected final Object doInBackground(Object[] params)
  {
    return purgeOldEntries((Context[])params);
  }
  
  private static Void purgeOldEntries(Context... contexts)
  {
    try
    {
      EntryPurger purger = new EntryPurger(contexts[0]);
      // 100 is passed as the default for max.entries; an SQLException is logged and the task still
      // returns null.
      int maxFeedEntries = ModuleRegistry.getInstance().getConfigHolder().getProperties().getInt("max.entries", 100);
      purger.purgeOldest(maxFeedEntries);
    }
    catch (SQLException ex)
    {
      ErrorLogger.logError(ex);
    }
    return null;
  }
}
