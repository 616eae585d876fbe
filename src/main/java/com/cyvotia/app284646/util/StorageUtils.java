package com.cyvotia.app284646.util;

import android.os.Environment;

/**
 * StorageUtils Class
 * returns whether external storage is mounted or not
 *
 */
public final class StorageUtils {

    public static final boolean isExternalStorageMounted() {
        // Read-only mounts report a different state, so they count as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
