/*
 * Turns a section click into an activity result: the inherited listener hands over the clicked
 * entry and position, and selectEntry encodes the position in the result code and closes the
 * hosting activity.
 */
package com.cyvotia.app284646.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app284646.config.ModuleEntry;
import com.cyvotia.app284646.section.SectionClickListener;

public final class SectionResultListener extends SectionClickListener {
    public SectionResultListener(Activity phoneGapTabActivity, View adView) {
        super(phoneGapTabActivity, adView);
    }
    
    @Override
    protected final void selectEntry(ModuleEntry entry, int position) {
        // The clicked position, counted from RESULT_FIRST_USER so the first one is not taken for
        // a cancel, becomes the result code for the calling activity, which then closes without
        // animation.
        activity.setResult(Activity.RESULT_FIRST_USER + position);
        // finish comes before overridePendingTransition so that the zero animations apply to this
        // closing transition.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
