package com.cyvotia.app284646.cache;

import android.content.Context;

import com.cyvotia.app284646.util.StorageUtils;
import com.cyvotia.app284646.components.LoggerModule;

import java.io.File;

/**
 * CacheDirProvider which will use the Android SDK "developer intended" cache
 * dir: Context.getExternalCacheDir if it is available. If this is not available
 * fallback to the default implementation.
 */
public final class ExternalCacheDirProvider extends DefaultCacheDirProvider {

	@Override
	public final File resolveCacheDir(final Context context) {
		// The resolved directory is kept in cacheDir, so later calls return it without checking
		// storage again.
		if (cacheDir == null) {
			if (StorageUtils.isExternalStorageMounted()) {
				cacheDir = context.getExternalCacheDir();
				if (cacheDir != null && cacheDir.exists() == false) {
					if (!cacheDir.mkdirs()) {
						LoggerModule.getLogger().warn("Failed to create cache path ["
								+ cacheDir + "]");
						// If the directory cannot be created, or the context returns none, the
						// parent's resolution is used instead; it resolves only while cacheDir is null.
						cacheDir = null;
						cacheDir = super.resolveCacheDir(context);
					}
				} else if (cacheDir == null) {
					cacheDir = super.resolveCacheDir(context);
				}
			} else {
				cacheDir = super.resolveCacheDir(context);
			}
		}
		return cacheDir;
	}
}
