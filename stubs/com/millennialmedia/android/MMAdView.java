/*
 * Stand-in for the Millennial Media ad SDK's banner view (com.millennialmedia.android.MMAdView),
 * which no package registry serves. It has only what the app calls: the constructor
 * MillennialAdProvider uses and callForAd(). It is a WebView, as the activities' onDestroy casts
 * the ad view to WebView; callForAd() shows a plain banner naming the ad placement it was given.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import java.util.Hashtable;

public class MMAdView extends WebView {
    private final String apid;
    private final String adType;
    private final int refreshRate;
    private final boolean ready;
    private final Hashtable params;

    public MMAdView(Activity activity, String apid, String adType, int refreshRate, boolean ready, Hashtable params) {
        super(activity);
        this.apid = apid;
        this.adType = adType;
        this.refreshRate = refreshRate;
        this.ready = ready;
        this.params = params;
    }

    /** Requests an ad: the stand-in logs the request and shows a banner for the placement. */
    public void callForAd() {
        Log.i("MMAdView", "callForAd apid=" + apid + " adType=" + adType + " refreshRate=" + refreshRate
                + " ready=" + ready + " params=" + params);
        // Shows a local placeholder page rather than fetching an ad over the network as the SDK
        // does; refreshRate and ready are only logged.
        loadDataWithBaseURL(null, "<html><body style=\"margin:0;background:#222;color:#fff;text-align:center\">"
                + "Ad " + adType + " (" + apid + ")</body></html>", "text/html", "UTF-8", null);
    }
}
