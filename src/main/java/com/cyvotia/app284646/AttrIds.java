/*
 * Holds a one-element array containing the alpha attribute resource id.
 */
package com.cyvotia.app284646;

/**
 * Attribute resource ids.
 */
public final class AttrIds {
    public static final int[] ids = new int[]{
        R.attr.alpha
    };
}
