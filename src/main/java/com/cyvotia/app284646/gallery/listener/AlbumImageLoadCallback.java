/*
 * ResultCallback that tells the activity's handler a load finished; the success and message
 * callbacks are no-ops.
 */
package com.cyvotia.app284646.gallery.listener;

import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.logging.ErrorLogger;

/**
 * Sends message 10002 on every completion, whatever the result code. Errors are only logged and
 * produce no message.
 */
public final class AlbumImageLoadCallback implements ResultCallback
{
	/**
	 * The activity whose getHandler receives the message; it is held for the callback's lifetime.
	 */
	private BaseActivity activity;

	public AlbumImageLoadCallback(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result, Integer resultsTaskCode)
	{

	}

	@Override
	public void onMessage(String message)
	{

	}

	@Override
	public void onComplete(Object result, Integer resultsTaskCode)
	{
		// An empty message carries no result, so the handler has to fetch whatever was loaded
		// itself.
		activity.getHandler().sendEmptyMessage(10002);
	}

	@Override
	public void onError(Exception e, Integer resultsTaskCode)
	{
		// log exception for debugging
		ErrorLogger.logError(e);
	}
}
