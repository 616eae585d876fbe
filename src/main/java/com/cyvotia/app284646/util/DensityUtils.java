package com.cyvotia.app284646.util;

import com.cyvotia.app284646.ModuleRegistry;

public final class DensityUtils {
    
    /**
     * Provides screen-density independence of pixels.
     * 
     * @param dip Value to be converted into pixels
     */
    public static int dipToPx(int dip){
        // Truncates, e.g. 10 dip at density 1.5 gives 15 px. Zero returns without reading display
        // metrics.
        return dip != 0 ?
        (int) (dip * ModuleRegistry.getInstance()
            .getDisplayModule().getDisplayMetrics().density)
            : dip;
    }
}
