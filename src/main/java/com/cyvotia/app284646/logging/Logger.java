package com.cyvotia.app284646.logging;

/**
 * Base for logging sinks; each method writes at a fixed severity.
 */
public abstract class Logger { 

	public abstract void debug(String params);

	public abstract void warn(String messages, Throwable e);

    public abstract boolean isDebugEnabled();

    public abstract void info(String params);

    public abstract void error(String msg, Throwable e);

    public abstract void warn(String params);

    public abstract void error(String params);

}
