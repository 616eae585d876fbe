/*
 * Writes log messages to Android logcat under one fixed tag. Each call passes only if the level is
 * at most its threshold: 1 for debug, 2 for info, 3 for warn and 4 for error.
 */
package com.cyvotia.app284646.logging;

import android.util.Log;

public final class LogcatLogger extends Logger{

    public final static String TAG = "Porchlight";

    /**
     * Starts at 1 and is only ever set to 1, so every call currently logs. A level of 3 would drop
     * debug and info but keep warn and error.
     */
    private int level = 1;

    @Override
    public final boolean isDebugEnabled() {
        return level <= 1;
    }

    @Override
    public final void debug(String message) {
        if (level <= 1)
            Log.d(TAG, message);
    }

    @Override
    public final void error(String message) {
        if (level <= 4)
            Log.e(TAG, message);
    }

    @Override
    public final void error(String msg, Throwable e) {
        if (level <= 4)
            Log.e(TAG, msg, e);
    }

    @Override
    public final void info(String message) {
        if (level <= 2)
            Log.i(TAG, message);
    }

    @Override
    public final void warn(String message) {
        if (level <= 3)
            Log.w(TAG, message);
    }

    @Override
    public final void warn(final String message, final Throwable e) {
        if (level <= 3)
            Log.w(TAG, message, e);

    }

    public final void reset() {
        level = 1; // DEBUG LEVEL By default
    }

}
