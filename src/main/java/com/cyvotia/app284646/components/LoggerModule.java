package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.logging.LogcatLogger;
import com.cyvotia.app284646.logging.Logger;

public final class LoggerModule extends LifecycleComponent
{
    private LogcatLogger logger = new LogcatLogger();
    
    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context)
    {
        if (logger != null)
        {
            // Each load resets the existing logger instead of replacing it.
            logger.reset();
        }
        
        return true;
    }
    
    /**
     * Retrieve the logger from the module
     */
    public static final Logger getLogger()
    {
        // Needs a LoggerModule registered under ModuleRegistry.loggerKey; any other module there
        // fails the cast.
        LoggerModule module = (LoggerModule)ModuleRegistry.getInstance().getModule(ModuleRegistry.loggerKey);
        return module.logger;
    }
}
