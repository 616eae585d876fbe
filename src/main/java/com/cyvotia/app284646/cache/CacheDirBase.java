/*
 * Cache dir provider that always returns context.getCacheDir().
 */
package com.cyvotia.app284646.cache;

import android.content.Context;

import java.io.File;

/**
 * The last resort of the cache dir providers: the app's internal cache directory.
 */
public class CacheDirBase implements CacheDirProvider {
	@Override
	public File resolveCacheDir(final Context context) {
		return context.getCacheDir();
	}
}
