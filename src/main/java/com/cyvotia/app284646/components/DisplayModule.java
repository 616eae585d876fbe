package com.cyvotia.app284646.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Caches display metrics and resources from the context passed to load.
 */
public final class DisplayModule extends LifecycleComponent
{
    private Resources resources;
    
    private DisplayMetrics displayMetrics;

    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context)
    {
        // Load metrics object as a shell to be filled by the call
        displayMetrics = new DisplayMetrics();
        
        // Use the display manager to retrieve the metrics
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        
        // Cache the resources
        resources = context.getResources();
        
        // Metrics are captured once here; this class never refreshes them.
        return true;
    }
    
    /**
     * Null until load has run.
     */
    public final DisplayMetrics getDisplayMetrics()
    {
        return displayMetrics;
    }
    
    public final Resources getResources()
    {
        return resources;
    }
}
