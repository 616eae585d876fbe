package com.cyvotia.app284646.logging;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.components.LoggerModule;

public final class ErrorLogger {
    
    /**
     * Reports to the error reporter when one is set, then logs. Without a logger it falls back to
     * printing the stack trace.
     */
    public static final void logError(Throwable throwable) {
        if(ModuleRegistry.getInstance().getFlurryModule() != null) {
            ModuleRegistry.getInstance().getFlurryModule().reportError(throwable);
        }
        
        Logger logger = LoggerModule.getLogger();
        
        if (logger != null) {
            logger.error(throwable.getMessage(), throwable);
        } else {
            throwable.printStackTrace();
        }
    }
    
    /**
     * Without a logger it falls back to printing the stack trace, as logError does.
     */
    public static final void logErrorWithMessage(String message, Throwable throwable) {
        Logger logger = LoggerModule.getLogger();
        if (logger != null) {
            logger.warn(message, throwable);
        } else {
            throwable.printStackTrace();
        }
    }
    
    /**
     * Logs only the throwable's message, appended after a colon, not its stack trace. Without a
     * logger it falls back to printing the stack trace, as logError does.
     */
    public static final void logWarning(String warning, Throwable throwable) {
        Logger logger = LoggerModule.getLogger();
        if (logger != null) {
            logger.warn(warning+":"+throwable.getMessage());
        } else {
            throwable.printStackTrace();
        }
    }
}
