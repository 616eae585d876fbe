package com.cyvotia.app284646.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app284646.config.ModuleEntry;
import com.cyvotia.app284646.section.SectionClickListener;

public final class ActivityResultHandler extends SectionClickListener {
    public ActivityResultHandler(Activity phoneGapTabActivity, View contentView) {
        super(phoneGapTabActivity, contentView);
    }
    
    @Override
    protected final void selectEntry(ModuleEntry entry, int position) {
        // The clicked position becomes the result code for the calling activity, which then closes
        // without animation.
        activity.setResult(position);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
