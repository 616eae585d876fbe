/*
 * Reads two pieces of device state on demand and holds nothing between calls: whether the active
 * network is connected, and whether airplane mode is on.
 */
package com.cyvotia.app284646.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public final class NetworkUtils {

    /**
     * @return true when the active network is connected
     */
    public static final boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as
        // unavailable rather than throwing.
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static final boolean isAirplaneModeOn(Context context) {
        // The setting moved to Settings.Global in API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A missing setting reads as the default 0, meaning off; any nonzero value means on.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }
}
