/*
 * Sends session start, session end and error reports to com.a.a.d, gated on the flurry.enabled
 * property. load caches the flurry.id key. onStart opens a session only when enabled and sets
 * sessionStarted. onStop and reportError act only while that flag is set, so a stop or an error
 * before onStart sends nothing. The enabled check rereads configuration on every call, so turning
 * the property off mid-session also suppresses the closing call and leaves sessionStarted true.
 */
package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.config.AppConfProperties;
import com.cyvotia.app284646.util.StackTraces;

public final class FlurryModule extends LifecycleComponent
{
    private static final FlurryModule instance = new FlurryModule();
    
    /**
     * Filled lazily by getApiKey; if the property read yields null, the next call reads it again.
     */
    private String apiKey = null;
    
    private boolean sessionStarted = false;
    
    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context)
    {
        getApiKey();
        
        return true;
    }
    
    /**
     * Report an error with Flurry
     * 
     * @param exception
     */
    public final void reportError(Throwable exception)
    {
        if (isEnabled() && sessionStarted)
        {
            String message = exception.getMessage();
            if (message == null)
            {
                // A null message falls back to the simple class name, so an exception with no
                // message sends e.g. "NullPointerException" as both message and class.
                message = exception.getClass().getSimpleName();
            }
            
            String trace = StackTraces.stackTraceToString(exception);
            // Traces are cut to their first 255 characters, e.g. a 1000-character trace keeps
            // characters 0 to 254.
            if ((trace != null) && (trace.length() > 255))
            {
                trace = trace.substring(0, 255);
            }
            
            String clazz = exception.getClass().getSimpleName();
            
            com.a.a.d.a(message, trace, clazz);
        }
    }
    
    /**
     * Report the start of a session
     */
    @Override
    public final void onStart(Context context)
    {
        // The base lifecycle handling runs before the session is opened.
        super.onStart(context);
        
        if (isEnabled())
        {
            LoggerModule.getLogger().info("Flurry start session");
            
            com.a.a.d.a(context, getApiKey());
            
            sessionStarted = true;
        }
    }
    
    /**
     * Report the end of a session
     */
    @Override
    public final void onStop(Context context)
    {
        super.onStop(context);
        
        if (isEnabled() && sessionStarted)
        {
            LoggerModule.getLogger().info("Flurry end session");
            
            com.a.a.d.a(context);
            
            sessionStarted = false;
        }
    }
    
    /**
     * Get the API key
     * 
     * @return
     */
    private final String getApiKey()
    {
        if (apiKey == null)
        {
            apiKey = ModuleRegistry.getInstance().getConfigHolder().getProperties().getRawString("flurry.id");
        }
        
        return apiKey;
    }
    
    /**
     * Identify if flurry is enabled
     * 
     * @return boolean
     */
    private static boolean isEnabled()
    {
        boolean enabled = false;
        
        AppConfProperties config = ModuleRegistry.getInstance().getConfigHolder().getProperties();
        // Missing properties count as disabled rather than failing.
        if (config != null)
        {
            // Check if the Flurry provider is enabled
            enabled = config.getBoolean("flurry.enabled");
        }
        
        return enabled;
    }
}
