/*
 * When an ad loads, puts the activity's ad view into the given layout, makes that layout visible,
 * and adds bottom margin to the main content flipper so the ad sits below the content.
 */
package com.cyvotia.app284646.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.ads.AdLoadListener;
import com.cyvotia.app284646.util.DensityUtils;

final class MainLayoutCallback implements AdLoadListener {
    private MainActivity activity;
    private LinearLayout layout;
    
    MainLayoutCallback(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onAdLoaded() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);

        // add margin below the content
        ViewGroup contentFlipper = (ViewGroup)
                activity.findViewById(R.id.main_content_flipper);
        // The cast assumes the flipper's parent is a FrameLayout; any other parent type throws
        // ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                contentFlipper.getLayoutParams();
        // The pixel value DensityUtils gives for 50 is added to the existing bottom margin rather
        // than replacing it.
        params.bottomMargin += DensityUtils.dipToPx(50);
        contentFlipper.setLayoutParams(params);
    }
}
