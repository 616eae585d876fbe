/*
 * Resolves a cache directory under external storage once per instance and keeps it in cacheDir.
 * When storage is unmounted or the directory cannot be created, the inherited resolution supplies
 * it instead.
 */
package com.cyvotia.app284646.cache;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app284646.util.StorageUtils;
import com.cyvotia.app284646.components.LoggerModule;

import java.io.File;

public class DefaultCacheDirProvider extends CacheDirBase {
	protected File cacheDir = null;

	@Override
	public File resolveCacheDir(final Context context) {
		if (cacheDir == null) {
			if (StorageUtils.isExternalStorageMounted()) {
				// For a package com.example.app this gives <external
				// root>/Android/data/com.example.app/cache/.
				cacheDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ context.getPackageName()
						+ "/cache/");
				if (cacheDir.exists() == false) {
					if (!cacheDir.mkdirs()) {
						LoggerModule.getLogger().warn("Failed to create cache path ["
								+ cacheDir + "]");
						cacheDir = super.resolveCacheDir(context);
					}

				}
			} else {
				cacheDir = super.resolveCacheDir(context);
			}
		}
		return cacheDir;
	}
}
