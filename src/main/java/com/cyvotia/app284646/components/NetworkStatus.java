package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.util.NetworkUtils;

/**
 * Maintains the current connectivity status of the device.
 */
public final class NetworkStatus extends LifecycleComponent {
	private ConnectionState state = ConnectionState.CONNECTED;
	
	/**
	 * Always reports success, so the component counts as loaded. The state is read once per load,
	 * and setState overrides it until the next load.
	 */
	@Override
	protected final boolean load(Context context) {
		if(NetworkUtils.isAirplaneModeOn(context)) {
			state = ConnectionState.AIRPLANE_MODE;
		}else {
			state = ConnectionState.CONNECTED;
		}
		
		return true;
	}

    /**
     * Get network connections state.
     *
     * @return connections state.
     */
    public final ConnectionState getState() {
        return state;
    }

    /**
     * Set network connections state.
     *
     * @param state connections state.
     */
    public final void setState(ConnectionState state) {
        this.state = state;
    }
}
