/*
 * Turns feed-load results into Handler messages for a BaseActivity. onComplete picks a message
 * code from the task result, posts the request details to the activity's handler and, on success,
 * a title message; onMessage posts a title text, and onError posts an "Error" title through
 * onMessage plus an error message. After cancel, onComplete and onMessage post nothing.
 */
package com.cyvotia.app284646.feed.load;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.util.StringUtils;
import com.cyvotia.app284646.cache.CacheErrors;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.logging.ErrorLogger;

public final class FeedLoadListener implements ResultCallback
{
	private int errorWhat;
	private String url;
	private BaseActivity activity;
	private String section;
	private int view;
	private int sectionView;
	private int successWhat;
	private boolean hideOnError;

	private boolean cancelled = false;

	public FeedLoadListener(BaseActivity activity, String url, String section, int view, int successWhat, int errorWhat, boolean hideOnError)
	{
		this.activity = activity;
		this.section = section;
		this.url = url;
		this.view = view;
		// The section view id is fixed to the slider; the constructor takes no value for it.
		this.sectionView = R.id.slider;
		this.successWhat = successWhat;
		this.errorWhat = errorWhat;
		this.hideOnError = hideOnError;
	}

	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void onSuccess(Object result, Integer resultsTaskCode)
	{

	}

	@Override
	public void onComplete(Object result, Integer resultsTaskCode)
	{
		// The cast happens before the cancel check, so a non-Feed result throws even when
		// cancelled.
		Feed feed = (Feed)result;
		if (!cancelled)
		{
			// 268439824 never passes the success mask below, so it keeps 10008; any other failing
			// code gets 10006, and a success replaces either with successWhat.
			int what = (resultsTaskCode.intValue() == 268439824) ? 10008 : 10006;

			// success codes carry 0x01000000 in the 0x11000000 mask
			if ((resultsTaskCode.intValue() & 0x11000000) == 0x01000000)
			{
				// For example, a code of 0x01000000 masks to 0x01000000 and succeeds, while
				// 0x11000000 or 0 fail.
				what = successWhat;
			}
			else
			{
				LoggerModule.getLogger().error("Feed load failed with error [" + CacheErrors.describe(resultsTaskCode.intValue()) + "]");

				if (hideOnError)
				{
					ModuleRegistry.getInstance().getNavigationModule().restore();
				}
			}
			//  regardless of success or failure, update the UI appropriately
			Bundle data = new Bundle();
			data.putString("url", url);
			data.putString("section", section);
			data.putInt("view", view);
			data.putInt("section_view", sectionView);
			data.putInt("result", resultsTaskCode.intValue());
			Message m = new Message();
			m.setData(data);
			m.what = what;
			activity.getHandler().sendMessage(m);

			if ((resultsTaskCode.intValue() & 0x11000000) == 0x01000000)
			{
				// set the main title as the name passed in
				Bundle titleData = new Bundle();

				String title = section;

				if (StringUtils.isBlank(section))
				{
					// Reached only on success with a blank section, so the result must then be a
					// non-null Feed.
					title = feed.getTitle();
				}
				titleData.putString("text", title);

				Message titleMessage = new Message();
				titleMessage.setData(titleData);
				titleMessage.what = 10099;
				activity.getHandler().sendMessage(titleMessage);

			}
		}
	}

	@Override
	public void onMessage(String message)
	{
		if (!cancelled)
		{
			Bundle data = new Bundle();
			data.putString("text", message);
			Message m = new Message();
			m.setData(data);
			m.what = 10099;
			activity.getHandler().sendMessage(m);
		}
	}

	@Override
	public void onError(Exception e, Integer resultsTaskCode)
	{
		// onMessage checks cancel, but the error message below does not, so it is posted even
		// after cancel.
		onMessage("Error");

		// log exception for debugging
		ErrorLogger.logError(e);

		Message m = new Message();
		m.what = errorWhat;
		Bundle data = new Bundle();
		data.putString("text", CacheErrors.getErrorMessage(activity, resultsTaskCode.intValue()));
		data.putInt("result", resultsTaskCode.intValue());
		m.setData(data);
		activity.getHandler().sendMessage(m);
	}
}
