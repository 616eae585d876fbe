package com.cyvotia.app284646.components;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * Identifies a module as having in/out persistence and lifecycle hooks
 */
public interface ModuleHooks
{
    /**
     * Tells whether the registry starts and stops this module.
     */
    public boolean isRequired();
    
    public void onResume(Context context);
    
    public void onPause(Context context);
    
    public void onStart(Context context);
    
    public void onStop(Context context);
    
    public void stop(Context context) throws IOException;
    
    /**
     * Starting can fail on reflection or JSON; callers must handle each declared exception.
     */
    public void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
}
