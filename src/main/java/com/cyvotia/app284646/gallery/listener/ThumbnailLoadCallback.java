/*
 * ResultCallback for thumbnail loads that only signals completion to a BaseActivity's handler; the
 * success and message callbacks are no-ops.
 */
package com.cyvotia.app284646.gallery.listener;

import android.content.Context;

import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.logging.ErrorLogger;

/**
 * On completion, message 10005 is sent only when the context is a BaseActivity; other contexts get
 * nothing. Errors are only logged.
 */
public final class ThumbnailLoadCallback implements ResultCallback
{
	/**
	 * Any Context is accepted; only a BaseActivity has a handler to notify.
	 */
	private Context context;

	public ThumbnailLoadCallback(Context context)
	{
		this.context = context;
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
		// The instanceof test also turns a null context into no message.
		if (context instanceof BaseActivity)
		{
			((BaseActivity)context).getHandler().sendEmptyMessage(10005);
		}
	}

	@Override
	public void onError(Exception e, Integer resultsTaskCode)
	{
		// log exception for debugging
		ErrorLogger.logError(e);
	}
}
