package com.cyvotia.app284646.cache.loader;

import android.content.Context;

import com.cyvotia.app284646.cache.BaseCache;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.LoggerModule;

/**
 * Defines a cache which is capable of asynchronously loading loadable objects
 */
public class LoadingCache extends BaseCache {
	/**
	 * Zero or a negative value disables the limit. Otherwise loading stops once attempts exceed
	 * it, so the default of 5 allows six queued loads.
	 */
	private int maxAttempts;
	private LoadQueue loadQueue;
	
	/**
	 * Create a new LoadingCache
	 */
	public LoadingCache(Context context, int initialCapacity, int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
		
		//default limit on load attempts
		this.maxAttempts = 5;
	}
	
	@Override
	public void init(Context context) {
		super.init(context);
		
		// Created here rather than in the constructor, so loadItem needs init to have run.
		this.loadQueue = new LoadQueue();
		this.loadQueue.start();
	}
	
	/**
	 * Only cancels the load in progress. Queued requests and cached entries are kept.
	 */
	public final void clearCache() {
		if(this.loadQueue != null)
			this.loadQueue.cancelCurrent();
	}
	
	/**
	 * Load the specified loadable item and report the result to the callback
	 */
	public final void loadItem(Comparable key, ResultCallback callback) {
		Loadable item = (Loadable) super.get(key);
		if(item != null) { //the key is known to this cache
			// Captured before any load so that an item that is not loaded reports its stored
			// result unchanged.
			int previousResult = item.getResult();
			
			boolean load = allowsLoad();
			if(!load) { //loading is not generally allowed, check the previous result
				// Only the bits in 0x11000000 are compared. When they equal 16777216, the item
				// reloads without checking the attempt limit.
				load = ((item.getResult() & 0x11000000) == 16777216);
				if(!load) { //have we attempted this load too many times?
					if(this.maxAttempts > 0 && item.getAttempts() > this.maxAttempts) {
						LoggerModule.getLogger()
							.warn("Max attempts for [" + key + "] of [" + this.maxAttempts + "] exceeded");
						load = false;
					}
					else
						load = true;
				}
			}
			
			if(load) {
				if(item.isReady()) { //nothing needs loading, report success right away
					// Ready items report synchronously on the caller's thread and do not count as
					// an attempt.
					callback.onComplete(item, 16777232);
					callback.onSuccess(item, 16777232);
				}
				else { //queue the item for a background load
					// Counted when queued, not when the load finishes, so pending requests already
					// count toward maxAttempts.
					item.incrementAttempts();
					
					//just double check that the queue hasn't died
					if(this.loadQueue.isDead()) {
						LoggerModule.getLogger().debug("CacheableLoadDataTaskQueue is dead!  Restarting");
						this.loadQueue.start();
					}
					
					this.loadQueue.enqueue(new LoadRequest(
                            item,
                            callback,
                            this.context
                            ));
				}
			}
			else {
				callback.onComplete(item, previousResult);
				callback.onSuccess(item, previousResult);
			}
		}
		else {
			// An unknown key still gets both callbacks, with a null item.
			callback.onComplete(
					null,
					268435457
			);
            callback.onSuccess(
                    null,
                    268435457
            );
		}
	}
	
	/**
	 * @return whether loading is allowed regardless of previous
	 * 		results and attempts
	 */
	protected boolean allowsLoad() {
		return false;
	}
	
	/**
	 * Set the maximum number of attempts allowed to load
	 * any specific item before giving up
	 */
	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
