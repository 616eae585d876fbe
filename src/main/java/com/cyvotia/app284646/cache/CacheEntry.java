package com.cyvotia.app284646.cache;

import android.content.Context;

/**
 * An entry held by a BaseCache under the key it reports, backed by a file it can save, load,
 * measure and delete.
 */
public interface CacheEntry {
	/**
	 * @return the key this entry is cached under
	 */
	Comparable getCacheKey();

	/**
	 * Save this entry without throwing; false when nothing was saved.
	 */
	boolean saveSafely(Context context);

	/**
	 * Load this entry without throwing; false when nothing was loaded.
	 */
	boolean loadSafely(Context context);

	/**
	 * @return the size in bytes of this entry's file, 0 when there is none
	 */
	long getFileSize(Context context);

	/**
	 * Free this entry; with onRemove its file is deleted too.
	 */
	boolean deleteFile(Context context, boolean onRemove);
}
