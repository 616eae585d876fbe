package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.cache.CacheDirProvider;
import com.cyvotia.app284646.cache.DefaultCacheDirProvider;
import com.cyvotia.app284646.cache.ExternalCacheDirProvider;

public final class PlatformModule extends LifecycleComponent
{
    /**
     * Stores the platform-specific cache directory provider
     */
    private CacheDirProvider cacheDirProvider;
    
    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context)
    {
        // A provider from an earlier load is kept; release clears it so the next load chooses
        // again.
        if (cacheDirProvider == null)
        {
            // API level 8 and above get the external cache provider; older versions get the
            // default one.
            if (android.os.Build.VERSION.SDK_INT > 7)
            {
                // Create the java-side wrapper
                cacheDirProvider = new ExternalCacheDirProvider();
            }
            else
            {
                cacheDirProvider = new DefaultCacheDirProvider();
            }
        }
        
        return true;
    }
    
    /* See definition in LifecycleComponent */
    @Override
    protected final void release(Context context)
    {
        cacheDirProvider = null;
    }
    
    /**
     * Get the cache directory provider
     * 
     * @return {@link CacheDirProvider}
     */
    public final CacheDirProvider getCacheDirProvider()
    {
        return cacheDirProvider;
    }
}
