package com.cyvotia.remote;

import android.os.Binder;

/**
 * The binder a client registers with AudioService to receive its events, in the same process.
 */
public abstract class AudioCallbackBinder extends Binder implements IAudioCallback {
}
