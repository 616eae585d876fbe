/*
 * Declares the single operation for choosing a directory to cache files in.
 */
package com.cyvotia.app284646.cache;

import android.content.Context;

import java.io.File;

public interface CacheDirProvider {
	File resolveCacheDir(Context context);
}
