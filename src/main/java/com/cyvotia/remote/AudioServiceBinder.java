/*
 * Gives clients a typed view of the service's binder by a plain cast, with no proxy or transaction
 * code.
 */
package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder AudioService hands out. The service runs in the app's process, so a bound client
 * receives this very object.
 */
public abstract class AudioServiceBinder extends Binder implements IAudioService {

	/**
	 * Holds only when binder is this service object in the same process; any other IBinder fails
	 * with ClassCastException, and null passes through as null.
	 */
	public static IAudioService asInterface(IBinder binder) {
		return (IAudioService) binder;
	}
}
