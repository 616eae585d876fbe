package com.cyvotia.app284646.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.ads.AdLoadListener;
import com.cyvotia.app284646.ads.AdProvider;
import com.cyvotia.app284646.ads.web.WebAdProvider;
import com.cyvotia.app284646.ads.banner.BannerAdProvider;
import com.cyvotia.app284646.ads.millennial.MillennialAdProvider;
import com.cyvotia.app284646.util.NetworkUtils;
import com.cyvotia.app284646.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Picks an ad provider by the configured provider name and decides once at load whether ads are
 * shown.
 */
public final class AdsModule extends LifecycleComponent
{
    /**
     * Keys are the ad types the config names: "debug", "millennial" and "custom".
     */
    private final Map adProviders = new TreeMap();
    private boolean adsEnabled = true;
    
    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context)
    {
        // Load the ad providers
        adProviders.put("debug", new BannerAdProvider());
        adProviders.put("millennial", new MillennialAdProvider());
        adProviders.put("custom", new WebAdProvider());
        
        // Evaluated once per load, so a later network change has no effect. Short-circuit order is
        // config flag, then provider name, then network.
        adsEnabled = ModuleRegistry.getInstance().getConfigHolder().getProperties().getBoolean("ads.enabled") && 
                    !StringUtils.isBlankOrNull(ModuleRegistry.getInstance().getConfigHolder().getConfig().getAdType()) && 
                    NetworkUtils.isNetworkAvailable(context);
        
        return true;
    }
    
    /**
     * Retrieving the proper ad provider based on the configuration
     * 
     * @return {@link AdProvider}
     */
    private final AdProvider getProvider(String adProviderName)
    {
        // Null for an unknown or blank name.
        return (AdProvider)adProviders.get(adProviderName);
    }
    
    /**
     * Attach the listener to the view
     * 
     * @param adView
     * @param listener
     */
    public final void attachListener(View adView, AdLoadListener listener)
    {
        AdProvider adProvider = getProvider(ModuleRegistry.getInstance().getConfigHolder().getConfig().getAdType()); 
        // With no matching provider, the listener is never attached.
        if (adProvider != null)
        {
            // Notify provider of listener registration
            adProvider.attachListener(adView, listener);
        }
    }
    
    /**
     * Create an ad view using the currently configured ad provider
     * 
     * @return View
     */
    public final View createView(Activity activity)
    {
        AdProvider adProvider = getProvider(ModuleRegistry.getInstance().getConfigHolder().getConfig().getAdType()); 
        
        // An unknown provider yields an empty View, so callers always get a non-null view.
        return (adProvider != null) ? adProvider.createView(activity) : new View(activity);
    }
    
    /**
     * Confirm if the ads are considered enabled
     */
    public final boolean isEnabled()
    {
        return adsEnabled;
    }
}
