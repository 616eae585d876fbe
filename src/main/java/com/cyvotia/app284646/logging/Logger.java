/*
 * Declares the debug, info, warn and error calls, some taking a throwable, plus a debug check,
 * that concrete loggers implement.
 */
package com.cyvotia.app284646.logging;

public abstract class Logger { 

	public abstract void debug(String message);

	public abstract void warn(String message, Throwable e);

    public abstract boolean isDebugEnabled();

    public abstract void info(String message);

    public abstract void error(String msg, Throwable e);

    public abstract void warn(String message);

    public abstract void error(String message);

}
