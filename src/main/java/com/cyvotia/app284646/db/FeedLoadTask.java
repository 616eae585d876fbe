/*
 * Loads one feed off the UI thread. process first looks for a stored copy through
 * FeedRepository.loadFeed and, if there is none and the network is up, fetches it through
 * FeedLoader. listener.onComplete is called inside doInBackground, on the background thread, and
 * onPostExecute later calls onSuccess or onError on the UI thread. StatusForwarder, handed to the
 * fetch, relays progress text to the listener and records fetch errors in the error field, which
 * process and onPostExecute read.
 */
package com.cyvotia.app284646.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.feed.FeedLoader;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.feed.loader.FeedResult;
import com.cyvotia.app284646.util.NetworkUtils;

final class FeedLoadTask extends AsyncTask<String, String, Integer>
{
    private FeedRepository repository;
    private Context context;
    
    /**
     * Package-private so StatusForwarder can reach the listener and set error.
     */
    ResultCallback listener;
    Exception error;
    
    private Feed feed;
    
    /**
     * Constructor
     * 
     * @param repository
     * @param context
     * @param listener
     */
    public FeedLoadTask(FeedRepository repository, Context context, ResultCallback listener)
    {
        this.repository = repository;
        this.listener = listener;
        this.context = context;
    }

    /* See definition in AsyncTask */
    @Override
    protected final Integer doInBackground(String... feedUrls)
    {
        return process(feedUrls);
    }

    /* See definition in AsyncTask */
    @Override
    protected final void onPostExecute(Integer flags)
    {
        // 16777216 is 0x01000000, so this passes only when that bit is set and 0x10000000 is
        // clear; 268435457 (0x10000001) masks to 0x10000000 and fails. A cancelled task never gets
        // here, because AsyncTask skips onPostExecute after cancel.
        if ((flags & 0x11000000) == 16777216)
        {
            if (listener != null)
            {
                if (feed != null)
                {
                    listener.onSuccess(feed, 16777216);
                }
                else
                {
                    // A success status from the fetch can still leave feed null; the listener then
                    // gets null with 268435457.
                    listener.onSuccess(null, 268435457);
                }
            }
        }
        else if (error != null)
        {
            // A failing status with no recorded error gives no callback here; the listener saw
            // only the earlier onComplete.
            if (listener != null)
            {
                listener.onError(error, flags);
            }
        }
    }
    
    /**
     * Identify if a new feed is available and download/parse it if so. Returns the status code of the operation.
     */
    private Integer process(String... urls)
    {
        // Replaced by the success status when a stored feed is found, and by the fetch status
        // otherwise.
        int status = 268435457;
        
        try
        {
            // Look for a stored copy of the feed
            feed = FeedRepository.loadFeed(urls[0], false);
            
            FeedResult feedResult = null;
            
            if (feed == null)
            {
                // Load the feed from the server
                if (NetworkUtils.isNetworkAvailable(context))
                {
                    // Created only with a listener, because the forwarder dereferences
                    // task.listener for every message.
                    StatusForwarder statusCallback = (listener != null) ? new StatusForwarder(this) : null;
                    
                    feedResult = FeedLoader.getInstance().fetchFeed(context, urls[0], statusCallback);
                    
                    // A null fetch result keeps the initial 268435457.
                    status = (feedResult != null) ? feedResult.getStatus() : 268435457;
                }
                else
                {
                    // Offline with no stored copy: nothing is fetched, and this status reaches the
                    // listener through onComplete(null, status).
                    status = 268439824;
                }
            }
            else
            {
                status = 16777216;
            }
            
            // Call to complete
            if (listener != null)
            {
                if (feed != null)
                {
                    listener.onComplete(feed, 16777216);
                }
                else
                {
                    if (feedResult != null)
                    {
                        // Stored in the field so that onPostExecute can pass the fetched feed to
                        // onSuccess.
                        feed = feedResult.getFeed();
                        if (feed != null)
                        {
                            listener.onComplete(feed, 16777216);
                        }
                        else
                        {
                            // check if there's an error
                            if (this.error == null)
                            {
                                listener.onComplete(null, feedResult.getStatus());
                            }
                        }
                    }
                    else
                    {
                        listener.onComplete(null, status);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including an empty urls array, is kept for onPostExecute; status keeps
            // whatever value it held when the exception was thrown.
            error = e;
        }
        
        return status;
    }
}
