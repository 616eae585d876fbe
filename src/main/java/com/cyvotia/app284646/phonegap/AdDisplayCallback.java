package com.cyvotia.app284646.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app284646.ads.AdLoadListener;

final class AdDisplayCallback implements AdLoadListener {
    private PhoneGapTabActivity activity;
    private LinearLayout adLayout;
    
    AdDisplayCallback(PhoneGapTabActivity phoneGapTabActivity, LinearLayout adMarker) {
        activity = phoneGapTabActivity;
        adLayout = adMarker;
    }
    
    @Override
    public final void onAdLoaded() {
        // Reads activity.adView at load time, so it adds whatever ad view the activity holds
        // then, and only afterwards shows the marker.
        adLayout.addView(activity.adView);
        adLayout.setVisibility(View.VISIBLE);
    }
}
