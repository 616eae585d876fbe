/*
 * Called by BaseCache.get on a miss with a non-null key; returning null keeps it a miss.
 */
package com.cyvotia.app284646.cache;

/**
 * Creates the entry for a key that a BaseCache does not hold yet.
 */
public interface CacheFactory {
	CacheEntry create(Comparable key);
}
