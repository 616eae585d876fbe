/*
 * Cache entry keyed by its url, which also serves as the cache key, the download key and, hashed,
 * its file name. load(Context, ResultCallback) asks the subclass for the cached status through
 * getStatus and may then call fetch, but only while the network state is CONNECTED. LoadingCache
 * reads result and attempts to decide whether to queue another load. toMap and fromMap persist
 * result, url and last load time as strings.
 */
package com.cyvotia.app284646.cache.remote;

import android.content.Context;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.util.Md5Hash;
import com.cyvotia.app284646.cache.loader.Loadable;
import com.cyvotia.app284646.cache.store.AndroidCachePersistable;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.ConnectionState;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.download.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache entry whose data is loaded from a remote url
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable
		implements Loadable, Keyed {
	/**
	 * Starts at 17895697 until LoadTask calls setResult or fromMap restores a saved value.
	 */
	private int result;
	/**
	 * Not written by toMap, so an entry restored from the store starts counting from 0 again.
	 */
	private int attempts;
	
	/**
	 * Stays -1 until a fetch value passes the mask check in load.
	 */
	private long lastLoadTime;
	
	protected String url;
	
	/**
	 * Instantiate a new RemoteCachePersistable
	 */
	public RemoteCachePersistable() {
		super();
		
		this.result = 17895697;
		this.attempts = 0;
		this.lastLoadTime = -1;
	}
	
	/**
	 * @see com.cyvotia.app284646.cache.CacheEntry#getCacheKey()
	 */
	@Override
	public final Comparable getCacheKey() {
		return this.url;
	}
	
	@Override
	public final String getKey() {
		return this.url;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * @see com.cyvotia.app284646.cache.loader.Loadable#getResult()
	 */
	@Override
	public final int getResult() {
		return this.result;
	}
	
	/**
	 * @see com.cyvotia.app284646.cache.loader.Loadable#setResult(int)
	 */
	@Override
	public final void setResult(int result) {
		this.result = result;
	}
	
	@Override
	public final String getFileName() {
		// getFile keeps the first File it builds, so the url must be set before then; a later
		// setUrl does not move the file.
		return Md5Hash.md5Hash(this.url);
	}
	
	@Override
	public final void fromMap(Map map) {
		// A missing "result" or "lastTimeLoadedFromProvider" makes parsing throw, which
		// CacheStore.load treats as a corrupt store and deletes it.
		this.result = Integer.parseInt((String) map.get("result"));
		this.lastLoadTime = Long.parseLong((String) map.get("lastTimeLoadedFromProvider"));
		this.url = (String) map.get("url");
	}
	
	@Override
	public final Map toMap() {
		Map map = new HashMap();
		
		map.put("result", String.valueOf(this.result));
		map.put("url", this.url);
		map.put("lastTimeLoadedFromProvider", String.valueOf(this.lastLoadTime));
		
		return map;
	}
	
	@Override
	public final boolean load(Context context) {
		// Returns true without reading the file, so loadSafely restores no properties.
		return true;
	}
	
	/**
	 * @see com.cyvotia.app284646.cache.loader.Loadable#load(android.content.Context, com.cyvotia.app284646.callback.ResultCallback)
	 */
	@Override
	public final int load(Context context, ResultCallback callback) {
		int status = getStatus(context);

        int returnStatus = status;

		// Any status other than these two cases is returned unchanged, with no fetch.
		if((status & 0x11000000) == 268435456) {
			returnStatus = loadIfConnected(context, callback); //try to fetch the remote data
			if((returnStatus & 0x11000000) == 16777216)
				this.lastLoadTime = System.currentTimeMillis();
		}
		else if(status == 256) {
			//the cached copy has expired, fetch it again
			LoggerModule.getLogger().warn(this.url + " has expired, force load from provider...");
			// Example: if not connected, 268439824 & 0x11000000 is 0x10000000, which is not
			// 16777216, so 256 is returned.
			int loaded = loadIfConnected(context, callback);
			if((loaded & 0x11000000) == 16777216) {
				this.lastLoadTime = System.currentTimeMillis();
				returnStatus = loaded;
			}
		}

        return returnStatus;
	}
	
	/**
	 * Will load, if this phone is CONNECTED
	 */
	private int loadIfConnected(Context context, ResultCallback callback) {
		return (ModuleRegistry.getInstance().getNetworkStatus().getState().equals(ConnectionState.CONNECTED)) ?
				fetch(context, callback) :
				268439824;
	}
	
	@Override
	public final int getAttempts() {
		return this.attempts;
	}
	
	@Override
	public final void incrementAttempts() {
		++this.attempts;
	}
	
	/**
	 * Attempt to do a remote fetch
	 */
	protected abstract int fetch(Context context, ResultCallback callback);
	
	/**
	 * Get the state of the cached data before any remote fetch
	 */
	protected abstract int getStatus(Context context);
}
