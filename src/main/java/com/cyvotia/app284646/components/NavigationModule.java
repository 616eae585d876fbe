package com.cyvotia.app284646.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.feed.FeedLoader;
import com.cyvotia.app284646.messagepostage.MessagePostageActivity;
import com.cyvotia.app284646.navigation.HistoryEntry;
import com.cyvotia.app284646.navigation.NavigationHistory;
import com.cyvotia.app284646.phonegap.PhoneGapTabActivity;

/**
 * Keeps a navigation history and dispatches view ids to activities, to the feed and album loaders,
 * or to the view switcher.
 */
public final class NavigationModule extends LifecycleComponent
{
	private NavigationHistory navigationStore;
	
	private HistoryEntry currentNavigation;
	
	/* See definition in LifecycleComponent */
	@Override
	protected final boolean load(Context context)
	{
        // Load the memory segments
		navigationStore = new NavigationHistory();
		
		return true;
	}
	
	/**
	 * Go back in the navigation history
	 */
	public final boolean goBack(BaseActivity activity)
	{
	    boolean navigate = false;
	    
	    if (navigationStore != null)
	    {
    		// Pops the previous entry and shows it again without pushing it back.
    		HistoryEntry prevNav = navigationStore.pop();
    		if (prevNav != null)
    		{
    		    navigate = true;
    
    	        // Store the navigation
    	        currentNavigation = prevNav;
    	        
    			// store=false keeps goBack from re-adding the entry it just popped.
    			navigate(activity, prevNav.url, prevNav.title, prevNav.id, false);
    		}
	    }
		
		return navigate;
	}
	
    /**
     * Restore the nav previous nav without navigating to it again. This is useful for intents
     */
    public final boolean restore()
    {
        boolean navigate = false;
        
        if (navigationStore != null)
        {
            // Pops the entry and makes it current without starting any view.
            HistoryEntry prevNav = navigationStore.pop();
            if (prevNav != null)
            {
                navigate = true;
    
                // Store the navigation
                currentNavigation = prevNav;
            }
        }
        
        return navigate;
    }
	
	/**
	 * Navigate to a new view based on a history entry
	 * 
	 * @param activity
	 * @param entry
	 */
	public final void navigate(BaseActivity activity, HistoryEntry entry)
	{
	    // Pushes the entry onto the history again.
	    navigate(activity, entry.url, entry.title, entry.id);
	}
	
	/**
	 * Navigate to the given view and store it in the history
	 */
	public final void navigate(BaseActivity activity, String url, String title, int viewId)
	{
	    navigate(activity, url, title, viewId, true);
	}
	
	/**
	 * Navigate to the given view, storing it in the history when requested
	 */
	private final void navigate(BaseActivity activity, String url, String title, int viewId, boolean store)
	{
        // View id -101 never enters the history, so back navigation skips it.
        if (store && (viewId != -101))
        {
            // Store the navigation
            currentNavigation = navigationStore.push(url, title, viewId);
        }
        
        // Navigate
        switch (viewId)
        {
        	case -100:
        	    Intent i = new Intent(activity, PhoneGapTabActivity.class);
        	    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	    Bundle extras = new Bundle();
        	    extras.putString("section", title);
        	    extras.putString("url", url);
        	    i.putExtras(extras);
        	    // Started for a result with request code 9001; the section name goes in the
        	    // "section" extra and its URL in "url".
        	    activity.startActivityForResult(i, 9001);
        		break;
        		
        	case -101:
                Intent intent = new Intent(activity, MessagePostageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("com.cyvotia.app284646.UiExtra.URI", url);
                activity.startActivity(intent);
                break;
                
        	case R.id.feedview:
                // The store flag is passed through unchanged.
                FeedLoader.getInstance().loadFeed(activity, url, title, store);
        		break;
        		
        	case R.id.albumview:
        	    FeedLoader.loadAlbum(activity, url, title, store);
                break;
        		
        	default:
        		// Any other id is handed to the view switcher as a view to show.
        		ModuleRegistry.getInstance().getViewSwitcher().showView(viewId);
        		break;
        }
	}
	
	public final HistoryEntry getCurrentNavigation()
	{
	    return currentNavigation;
	}
}
