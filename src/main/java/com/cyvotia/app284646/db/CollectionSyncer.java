package com.cyvotia.app284646.db;

import com.cyvotia.app284646.callback.StringCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Syncs remote data with local data
 */
public abstract class CollectionSyncer
{
    /**
     * Empty Constructor
     */
    public CollectionSyncer()
    {
        
    }
    
    /**
     * Perform the sync process
     * 
     * @param remoteItems
     * @param statusCallback
     * @return
     */
    public final UpdateCounts sync(Collection remoteItems, StringCallback statusCallback)
    {
        // Prepare the result
        UpdateCounts result = new UpdateCounts();
        
        // Retrieve current items
        Collection feedIdentifiers = storedIdentifiersFor(remoteItems);
        
        // Determine items to be deleted
        Collection local = localItems();
        if ((local != null) && (feedIdentifiers != null))
        {
            // localItems must return a mutable collection. It is reduced to the stored items that
            // have no remote counterpart, and these are deleted.
            local.removeAll(feedIdentifiers);
        }
        
        // Total count; a null local collection counts as no stored items
        int totalCount = (local != null ? local.size() : 0) + remoteItems.size();
        
        // Store entities to be synced
        List addEntities = new LinkedList();
        List deleteEntities = new LinkedList();
        
        // Collect the remote items that are not stored yet
        if (feedIdentifiers != null && feedIdentifiers.size() > 0)
        {
            // Every remote item must implement Identifiable, or the cast throws
            // ClassCastException.
            for (Object remoteItem : remoteItems)
            {
                // Add the item if it does not exist
                Identifiable identifiable = (Identifiable)remoteItem;
                
                // Retrieve identifier
                Object identifier = identifiable.getIdentifier();
                
                // Identifiers returned by storedIdentifiersFor count as already stored; only the other
                // items are added.
                if (!feedIdentifiers.contains(identifier))
                {
                    // Add the entity
                    addEntities.add(remoteItem);
                }
                
                // Prevent future checks
                feedIdentifiers.remove(identifier);
                // The identifier was just removed, so a later remote item with the same identifier
                // is added as new.
                result.processedCount++;
                reportProgress(result, statusCallback, totalCount);
            }
            // storedIdentifiersFor must return a mutable collection, because it is emptied here.
            feedIdentifiers.clear();
        }
        else
        {
            // With no stored identifiers, every remote item is added.
            for (Object remoteItem : remoteItems)
            {
                addEntities.add(remoteItem);
                result.processedCount++;
                reportProgress(result, statusCallback, totalCount);
            }
        }
        
        if (local != null && local.size() > 0)
        {
            for (Object localItem : local)
            {
                deleteEntities.add(localItem);
                result.processedCount++;
                reportProgress(result, statusCallback, totalCount);
            }
        }
        
        // Sync to the local data store
        if (addEntities.size() > 0)
        {
            // Subclasses return how many items were actually added, which may differ from the list
            // size.
            result.addCount = addItems(addEntities);
        }
        
        if (deleteEntities.size() > 0)
        {
            result.removeCount = removeItems(deleteEntities);
        }
        
        return result;
    }
    
    /**
     * Report the progress of updating
     * 
     * @param result
     * @param statusCallback
     * @param totalCount
     */
    private static void reportProgress(UpdateCounts result, StringCallback statusCallback, int totalCount)
    {
        // Example: processedCount 2 of totalCount 4 sends "Updating...50%". A zero total never
        // gets here because both loops are then empty.
        if (statusCallback != null)
        {
            // Notify user of progress
            statusCallback.onMessage("Updating..." + Math.round((float)result.processedCount / totalCount * 100f) + "%");
        }
    }
    
    /**
     * Get the local items
     * 
     * @return collection of local items
     */
    public abstract Collection localItems();
    
    /**
     * Get the stored identifiers for the remote items
     * 
     * @param remoteItems
     * @return
     */
    public abstract Collection storedIdentifiersFor(Collection remoteItems);
    
    /**
     * Add the specified items
     * 
     * @param remoteItemsToAdd
     * @return number of items added
     */
    public abstract int addItems(Collection remoteItemsToAdd);
    
    /**
     * Remove the specified items
     * 
     * @param localItemsToRemove
     * @return number of items removed
     */
    public abstract int removeItems(Collection localItemsToRemove);
}
