/*
 * Updates the shared NetworkStatus each time a broadcast arrives. Airplane mode sets AIRPLANE_MODE
 * and logs it. Any other case sets CONNECTED, without checking whether a network is actually
 * reachable.
 */
package com.cyvotia.app284646.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.components.ConnectionState;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.components.NetworkStatus;
import com.cyvotia.app284646.util.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The status object comes from the registry singleton, so any code that reads it sees the
        // new state.
        NetworkStatus networkStatus = ModuleRegistry.getInstance().getNetworkStatus();
            
        if (NetworkUtils.isAirplaneModeOn(context)) {
            LoggerModule.getLogger().info("Airplane mode on");
            networkStatus.setState(ConnectionState.AIRPLANE_MODE);
        } else {
            networkStatus.setState(ConnectionState.CONNECTED);
        }
    }
}
