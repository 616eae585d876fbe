package com.cyvotia.app284646.cache.store;

import android.content.Context;

import com.cyvotia.app284646.ModuleRegistry;

import java.io.File;

/**
 * Keeps the index in the platform module's storage directory, next to the files that
 * AndroidCachePersistable entries write.
 */
public final class AppCacheStore extends CacheStore {
	/**
	 * Instantiate a new AppCacheStore
	 *
	 * @param fileName the name of the store file
	 */
	public AppCacheStore(String fileName) {
		super(fileName);
	}

	@Override
	public final File getDirectory(Context context) {
		return ModuleRegistry.getInstance()
				.getPlatformModule()
				.getCacheDirProvider()
				.resolveCacheDir(context);
	}
}
