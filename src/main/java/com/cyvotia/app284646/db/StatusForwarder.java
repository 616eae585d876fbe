package com.cyvotia.app284646.db;

import com.cyvotia.app284646.callback.ResultCallback;

/**
 * Bridges fetch callbacks to a FeedLoadTask. Only messages and errors pass through; the task
 * reports success and completion itself.
 */
final class StatusForwarder implements ResultCallback
{
    private FeedLoadTask task;
    
    /**
     * Constructor
     * 
     * @param task
     */
    StatusForwarder(FeedLoadTask task)
    {
        this.task = task;
    }
    
    /* See definition in ResultCallback */
    @Override
    public final void onSuccess(Object data, Integer flags)
    {
        
    }

    /* See definition in ResultCallback */
    @Override
    public final void onComplete(Object data, Integer flags)
    {
        
    }

    /* See definition in ResultCallback */
    @Override
    public final void onMessage(String message)
    {
        // Built only when the task has a listener, so listener is set here.
        task.listener.onMessage(message);
    }

    /* See definition in ResultCallback */
    @Override
    public final void onError(Exception error, Integer flags)
    {
        // process checks this to skip its null completion.
        task.error = error;
    }
    
}
