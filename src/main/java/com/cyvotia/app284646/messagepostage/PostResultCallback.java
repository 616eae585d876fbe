package com.cyvotia.app284646.messagepostage;

/**
 * Optional interface for listening asynchronous posting of a message.
 * If it is specified, one of its corresponding method is called.
 **/
public interface PostResultCallback {
	/**
	 * Called when posting message was successful.
	 */
	void onSuccess();
	
	/**
	 * Called in case of any posting troubles.
	 */
	void onFailure();
}
