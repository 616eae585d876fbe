/*
 * Turns a throwable's printed stack trace into a string; the message read first is returned only
 * if flushing the writer throws.
 */
package com.cyvotia.app284646.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraces {
    
    public static final String stackTraceToString(Throwable t) {
        String eMessage = t.getMessage();
        Writer sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);

        t.printStackTrace(pw);
        try {
            pw.flush();
            sw.flush();
            eMessage = sw.toString();
        } catch (IOException e) {
        }
        return eMessage;
    }
}
