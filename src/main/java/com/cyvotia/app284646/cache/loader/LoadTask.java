package com.cyvotia.app284646.cache.loader;

import android.os.AsyncTask;

import com.cyvotia.app284646.logging.ErrorLogger;

/**
 * Performs a load of a Loadable 
 */
public final class LoadTask extends AsyncTask<LoadRequest, Void, Integer> {
	/**
	 * Kept from doInBackground because onPostExecute receives only the result and still needs the
	 * item and callback.
	 */
	private LoadRequest request;
	
	/**
	 * Loads the requested item in the background
	 */
    @Override
    protected final Integer doInBackground(LoadRequest... params) {
        return performLoad(params);
    }
    
    /**
     * Invokes a callback on the specified LoadRequest.  Expects
     * that we have already called setResult on the item
     */
	@Override
    protected final void onPostExecute(Integer result) {
    	if(this.request != null && this.request.getCallback() != null)
    		this.request.getCallback().onSuccess(this.request.getItem(), result);
    }
    
	/**
	 * Runs the load on the requested item and records its result
	 */
	private Integer performLoad(LoadRequest... params) {
    	Integer result = 0;
    	
    	try {
    		this.request = params[0];

    		result = this.request.getItem().load(this.request.getContext(),
    				this.request.getCallback());
    		
    		this.request.getItem().setResult(result);
    		
    		// onComplete runs on the background thread, before onPostExecute delivers onSuccess on
    		// the main thread.
    		if(this.request.getCallback() != null)
    			this.request.getCallback().onComplete(this.request.getItem(), result);
    	}
    	catch(Exception e) {
    		ErrorLogger.logError(e);
    		// Failures return this fixed code. If load itself threw, the item's stored result is
    		// left unchanged.
    		result = 268435712;
    	}
		
		return result;
    }
}
