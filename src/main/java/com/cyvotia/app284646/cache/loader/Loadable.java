package com.cyvotia.app284646.cache.loader;

import android.content.Context;

import com.cyvotia.app284646.cache.CacheEntry;
import com.cyvotia.app284646.callback.ResultCallback;

/**
 * A cache entry that can be loaded in the background. The loader counts each queued attempt and
 * stores what load returns through setResult.
 */
public interface Loadable extends CacheEntry {
	/**
	 * Load the underlying data for this object
	 */
	int load(Context context, ResultCallback callback);
	
	/**
	 * Set the most recent loading state
	 */
	void setResult(int result);
	
	/**
	 * @return true if the item needs no loading and can be
	 * 		reported to the callback right away
	 */
	boolean isReady();
	
	/**
	 * Get the most recent loading result
	 */
	int getResult();
	
	/**
	 * @return the number of times that load has been attempted
	 * 		on this object
	 */
	int getAttempts();
	
	/**
	 * Track the number of times that load has been attempted
	 * on this object
	 */
	void incrementAttempts();
}
