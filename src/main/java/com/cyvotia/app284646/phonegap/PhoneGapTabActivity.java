package com.cyvotia.app284646.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.section.SectionListHelper;

public class PhoneGapTabActivity extends TabActivity {
    View adView;
    
    /**
     * Hosts the PhoneGap view in a single tab and shows an ad view when ads
     * are enabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        // Zero disables window animations for this activity.
        this.getWindow().setWindowAnimations(0);
        
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; a missing "section" only leaves the slider text
        // unchanged.
        String sectionName = extras.getString("section");
        if (sectionName != null) {
            TextView sliderText = (TextView) findViewById(R.id.slider_text);
            sliderText.setText(sectionName);
        }
        
        TabHost tabHost = getTabHost();
        
        TabSpec spec;
        Intent intent;
        
        intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());
        Drawable icon = getResources().getDrawable(R.drawable.icon);
        // A single tab hosts PhoneGapActivityGroup, which receives this activity's extras.
        spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator(
                "PhoneGapActivityGroup", icon).setContent(intent);
        tabHost.addTab(spec);
        tabHost.setCurrentTab(0);
        
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);
        
        // If ads are enabled, create the ad view and add it to the layout once
        // the ad has loaded.
        if (ModuleRegistry.getInstance().getAdModule().isEnabled()) {
            // adView stays null when ads are disabled; onDestroy checks for that.
            adView = ModuleRegistry.getInstance().getAdModule().createView(this);
            
            // The ad view is added to adLayout only in onAdLoaded, not here.
            AdDisplayCallback adcb = new AdDisplayCallback(this, adLayout);
            ModuleRegistry.getInstance().getAdModule().attachListener(adView, adcb);
        }

        // Handle clicks in the section list.
        SectionResultListener mSectionClickListener = new SectionResultListener(this, adView);
        SectionListHelper.setupSectionList(this, mSectionClickListener);
    }
    
    @Override
    protected void onDestroy() {
        // Detach the ad view from its layout once it was added there, and destroy it when it is a
        // WebView (the debug banner is an ImageView).
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            
            if (adView instanceof WebView) {
                ((WebView)adView).destroy();
            }
        }
        
        // Cleared so the field no longer references the destroyed view.
        adView = null;
        
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // Finishes without setting a result; 0, 0 turns off the exit transition.
        this.finish();
        this.overridePendingTransition(0, 0);
    }
}
