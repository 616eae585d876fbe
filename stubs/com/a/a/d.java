// Stand-in for the outside analytics SDK (class com.a.a.d) that FlurryModule calls: session
// start, session end and error reports. No service is contacted; each call is logged under
// the tag "AnalyticsStub" so a run or a test can see what reached it.
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class d {
    public static final String TAG = "AnalyticsStub";

    private d() {
    }

    /** Error report: message, stack trace (at most 255 chars) and exception class name. */
    public static void a(String message, String trace, String clazz) {
        Log.i(TAG, "onError " + clazz + ": " + message + "\n" + trace);
    }

    /** Session start with the API key. */
    public static void a(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + context.getClass().getName() + " key=" + apiKey);
    }

    /** Session end. */
    public static void a(Context context) {
        Log.i(TAG, "onEndSession " + context.getClass().getName());
    }
}
