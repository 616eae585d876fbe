/*
 * Dispatches Android messages to handlers by their what code. load builds a fresh code-to-handler
 * map and creates one feed adapter and one thumbnail adapter. Each adapter is shared by a loaded
 * handler and a refresh handler, so a refresh message acts on the same adapter that the loaded
 * message filled. handleMessage depends on load having built the map, and it reports whether any
 * handler took the message.
 */
package com.cyvotia.app284646.components;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.feed.FeedEntryAdapter;
import com.cyvotia.app284646.feed.handler.AdapterRefreshHandler;
import com.cyvotia.app284646.feed.handler.ErrorHandler;
import com.cyvotia.app284646.feed.handler.FeedLoadedHandler;
import com.cyvotia.app284646.feed.handler.NoInternetHandler;
import com.cyvotia.app284646.feed.handler.ToastHandler;
import com.cyvotia.app284646.gallery.ThumbnailAdapter;
import com.cyvotia.app284646.gallery.listener.ThumbnailLoadCallback;
import com.cyvotia.app284646.image.callback.ImageLoadCallback;
import com.cyvotia.app284646.messaging.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class MessageModule extends LifecycleComponent
{
    /**
     * Message handlers mapped by message code
     */
    private Map handlers;
    
    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context)
    {
        // Instantiate
        handlers = new TreeMap();
        
        // Create a generic image load callback
        ImageLoadCallback imageLoadListener = new ImageLoadCallback(context);
        
        // Create the image load error handler
        ThumbnailLoadCallback thumbnailErrorHandler = new ThumbnailLoadCallback(context);
        
        // Allocate
        FeedEntryAdapter feedAdapter = new FeedEntryAdapter(context, imageLoadListener);
        // Thumbnail errors go to their own callback, while feed images use the generic image
        // callback.
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(context, thumbnailErrorHandler);
        
        // Load the handlers
        handlers.put(10001, new FeedLoadedHandler(feedAdapter, R.id.feedview));
        // Codes 10001 and 10003 to 10008 are mapped; 10002 has no entry, so such a message is
        // reported as unhandled.
        handlers.put(10003, new FeedLoadedHandler(thumbnailAdapter, R.id.albumview));
        handlers.put(10004, new AdapterRefreshHandler(feedAdapter));
        handlers.put(10005, new AdapterRefreshHandler(thumbnailAdapter));
        handlers.put(10006, new ErrorHandler());
        handlers.put(10007, new ToastHandler());
        handlers.put(10008, new NoInternetHandler());
        
        return true;
    }
    
    /**
     * Handle the specified message
     * 
     * @param activity
     * @param response
     * @return boolean indicating message was handled
     */
    public final boolean handleMessage(BaseActivity activity, Message response)
    {
        // Keys were stored as autoboxed Integers, and response.what is boxed the same way, so the
        // TreeMap lookup compares code values; an unmapped code leaves this false.
        boolean handled = false;
        
        // Retrieve the handler
        MessageHandler handler = (MessageHandler)handlers.get(response.what);
        
        if (handler != null)
        {
            // Call the handler
            handler.handleMessage(activity, response);
            handled = true;
        }
        
        return handled;
    }
}
