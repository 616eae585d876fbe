/*
 * Blank checks that treat null and whitespace-only text as blank.
 */
package com.cyvotia.app284646.util;

public final class StringUtils {
    
    public static final boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }
    
    /**
     * Also true for the text null in any case after trimming, so " NULL " counts as blank.
     */
    public static final boolean isBlankOrNull(String str)
    {
        if(!isBlank(str)) {
            return str.trim().equalsIgnoreCase("null");
        }
        
        return true;
    }
}
