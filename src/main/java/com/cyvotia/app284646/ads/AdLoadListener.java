package com.cyvotia.app284646.ads;

/**
 * Used to callback into the view when an ad has been successfully retrieved
 * 
 */
public interface AdLoadListener
{
	/**
	 * Providers may call this right after the request, or never when loading fails.
	 */
	public void onAdLoaded();
}
