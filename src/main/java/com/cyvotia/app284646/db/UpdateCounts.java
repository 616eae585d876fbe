package com.cyvotia.app284646.db;

/**
 * Container for counted updates to the feed
 */
public final class UpdateCounts
{
    /**
     * All counts start at zero; CollectionSyncer.sync fills them in.
     */
    public int processedCount;
    public int addCount;
    public int removeCount;
    
    /**
     * Constructor provides a blank slate of counts
     */
    public UpdateCounts()
    {
        
    }
}
