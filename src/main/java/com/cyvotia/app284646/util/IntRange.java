/*
 * Plain holder of two public int bounds, with no checks between them.
 */
package com.cyvotia.app284646.util;

public final class IntRange {
    
    public int minValue;
    public int maxValue;
    
}
