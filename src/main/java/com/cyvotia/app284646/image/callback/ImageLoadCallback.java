/*
 * Result callback for image loads that reacts only to completion and errors. On completion it
 * sends empty message 10004 to the handler of a BaseActivity context, and errors are logged.
 * Success and message callbacks do nothing, and a context that is not a BaseActivity gets no
 * notice on completion.
 */
package com.cyvotia.app284646.image.callback;

import android.content.Context;

import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.logging.ErrorLogger;

public final class ImageLoadCallback
    implements ResultCallback
{

    public ImageLoadCallback(Context context)
    {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object obj, Integer integer)
    {
    }

    @Override
    public final void onComplete(Object obj, Integer integer)
    {
        if(context instanceof BaseActivity)
            ((BaseActivity)context).getHandler().sendEmptyMessage(10004);
    }

    @Override
    public final void onMessage(String s)
    {
    }

    @Override
    public final void onError(Exception exception, Integer integer)
    {
        ErrorLogger.logError(exception);
    }

    private Context context;
}
