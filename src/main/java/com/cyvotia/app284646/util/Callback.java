/*
 * Marker interface with no methods; DismissListener holds a field of it.
 */
package com.cyvotia.app284646.util;

public interface Callback {
    
}
