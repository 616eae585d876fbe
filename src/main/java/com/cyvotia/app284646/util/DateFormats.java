/*
 * Shared date formats: one English-locale pattern for HTTP dates, and default-locale patterns for
 * dates with times.
 */
package com.cyvotia.app284646.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {
    
    /**
     * Fixed to English so day and month names stay the same on any device locale.
     */
    public static final DateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
        Locale.ENGLISH);
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
    private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");
    private static DateFormat shortDateFormat = new SimpleDateFormat("MM/dd h:mm a");
    
}
