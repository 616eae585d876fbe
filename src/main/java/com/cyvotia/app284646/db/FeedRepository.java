/*
 * Implements the feed repository interface over FeedLoader's database queries. loadFeed finds a
 * feed by URL and attaches its entries unless only metadata is wanted. findFeed, loadStoredFeed
 * and findEntity log errors and return null instead of throwing. refreshFeed keeps at most one
 * FeedLoadTask: it cancels the previous task through clearCache and starts a new one for the URL.
 */
package com.cyvotia.app284646.db;

import android.content.Context;

import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.feed.FeedLoader;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.sql.SQLException;
import java.util.List;

public final class FeedRepository implements com.cyvotia.app284646.feed.FeedRepository
{
    private Context context;
    private FeedLoadTask task;
    
    /**
     * Constructor provided the application context for loading the database
     * 
     * @param context
     */
    public FeedRepository(Context context)
    {
        this.context = context;
    }
    
    /* See java-doc in feed.FeedRepository */
    @Override
    public final Feed findFeed(String feedUrl)
    {
        Feed feed = null;
        
        try
        {
            // Full load including entries; loadStoredFeed below passes true and returns the feed
            // without entries.
            feed = loadFeed(feedUrl, false);
        }
        catch (Exception e)
        {
            ErrorLogger.logError(e);
        }
        
        return feed;
    }
    
    /* See java-doc in feed.FeedRepository */
    @Override
    public final Feed loadStoredFeed(String feedUrl)
    {
        Feed feed = null;
        
        try
        {
            feed = loadFeed(feedUrl, true);
        }
        catch (Exception e)
        {
            ErrorLogger.logError(e);
        }
        
        return feed;
    }
    
    /**
     * Find an {@link Entity} within the given feed
     */
    @Override
    public final Entity findEntity(String feedUrl, String entityUrl)
    {
        Entity entity = null;
        
        try
        {
            // The lookup uses the entity URL alone; feedUrl does not narrow it.
            entity = FeedLoader.findEntityByUrl(entityUrl);
        }
        catch (SQLException e)
        {
            ErrorLogger.logError(e);
        }
        
        return entity;
    }

    /* See java-doc in feed.FeedRepository */
    @Override
    public final void refreshFeed(String feedUrl, ResultCallback listener)
    {
        // Halt any current load attempts
        if (task != null)
        {
            // The earlier task is cancelled, so its onPostExecute callbacks do not reach its
            // listener.
            clearCache();
        }
        
        // Each refresh gets a new task, because an AsyncTask instance can be executed only once.
        task = new FeedLoadTask(this, context,  listener);
        task.execute(feedUrl);
    }

    /**
     * Load the feed from the feed loader
     * 
     * @param feedUrl
     * @param metadataOnly
     * @return
     */
    static Feed loadFeed(String feedUrl, boolean metadataOnly) throws SQLException
    {
        // Null when no feed matches the URL; both modes then return null.
        Feed feed = FeedLoader.findFeedByUrl(feedUrl);
        if (feed != null)
        {
            if (!metadataOnly)
            {
                List<Entity> content = FeedLoader.getFeedEntries(feed);
                feed.setEntries(content);
            }
        }
        return feed;
    }
    
    /* See java-doc in feed.FeedRepository */
    @Override
    public final void clearCache()
    {
        if (task != null)
        {
            // cancel(true) may interrupt the background work, but onComplete calls it already made
            // stay delivered.
            task.cancel(true);
            task = null;
        }
    }
}
