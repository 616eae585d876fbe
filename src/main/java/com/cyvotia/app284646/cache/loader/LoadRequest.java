package com.cyvotia.app284646.cache.loader;

import android.content.Context;

import com.cyvotia.app284646.callback.ResultCallback;

/**
 * Encapsulates a load of a Loadable object
 */
public final class LoadRequest {
	/**
	 * Plain holder passed to LoadTask. The no-argument constructor leaves all three fields null.
	 * LoadTask skips callbacks when callback is null, and a null item ends in the fixed failure
	 * result.
	 */
	private ResultCallback callback;
	private Loadable item;
	private Context context;
	
	/**
	 * Instantiate a new LoadRequest
	 * 
	 * @param item the item to load
	 * @param callback the callback to be invoked
	 * 		on completion of the load
	 * @param context the context currently in use
	 */
	public LoadRequest(Loadable item, ResultCallback callback, Context context) {
		this();
		
		this.callback = callback;
		this.item = item;
		this.context = context;
	}
	
	/**
	 * Instantiate a new LoadRequest
	 */
	public LoadRequest() {
		super();
	}
	
	/**
	 * @return the callback which is to be invoked
	 * 		upon completion of this LoadRequest
	 */
	public final ResultCallback getCallback() {
		return this.callback;
	}
	
	/**
	 * @return the item to which this LoadRequest is associated
	 */
	public final Loadable getItem() {
		return this.item;
	}
	
	/**
	 * @return the context associated with this load request
	 */
	public final Context getContext() {
		return this.context;
	}
}
