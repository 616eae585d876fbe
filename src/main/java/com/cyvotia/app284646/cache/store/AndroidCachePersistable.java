package com.cyvotia.app284646.cache.store;

import android.content.Context;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.cache.CacheEntry;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements persistence using a file in the cache
 * storage directory on the device
 */
public abstract class AndroidCachePersistable extends FilePersistable
		implements CacheEntry {
	/**
	 * Resolved once and then reused. Changing the url or the storage directory afterwards does not
	 * move it.
	 */
	private File file;
	
	/**
	 * Get the file that this persistable will be persisted
	 * to if it is saved
	 */
	public final File getFile(Context context) {
		if(this.file == null) {
			// The platform module's storage directory, which is also where AppCacheStore keeps its
			// index.
			File directory = new File(ModuleRegistry.getInstance().getPlatformModule()
					.getCacheDirProvider()
					.resolveCacheDir(context)
					.getAbsolutePath());
			this.file = new File(directory.getAbsolutePath()
					+ System.getProperty("file.separator")
					+ this.getFileName());
		}
		
		return this.file;
	}
	
	/**
	 * Get the filename of the file which will hold the properties
	 * of this persistable data
	 */
	public abstract String getFileName();
	
	/**
	 * Safely wraps save so that it does not throw any
	 * exceptions
	 */
	@Override
	public final boolean saveSafely(Context context) {
		// Any exception is logged instead of thrown, and the result is then false.
		boolean save = false;
		
		try {
			save = this.save(context);
		}
		catch(Exception e) {
			ErrorLogger.logError(e);
        }
		
		return save;
	}
	
	/**
	 * Safely wraps load so that it does not throw any
	 * exceptions
	 */
	@Override
	public final boolean loadSafely(Context context) {
		// Any exception is logged instead of thrown, and the result is then false.
		boolean load = false;
		
		try {
			load = this.load(context);
		}
		catch(Exception e) {
			ErrorLogger.logError(e);
        }
		
		return load;
	}
	
	/**
	 * Get OutputStream where this persistable will be saved when save is called
	 */
	@Override
	protected final OutputStream openOutput(Context context) throws FileNotFoundException {
		return new FileOutputStream(this.getFile(context));
	}
	
	/**
	 * Get InputStream where this persistable will be loaded from when load is called
	 */
	@Override
    protected final InputStream openInput(Context context) throws FileNotFoundException {
		return new FileInputStream(this.getFile(context));
	}

	@Override
	public final long getFileSize(Context context) {
		File cacheFile = this.getFile(context);
		// A missing file counts as size zero.
		return (cacheFile != null && cacheFile.exists()) ?
				cacheFile.length() : 0;
	}
	
	/**
	 * Without onRemove nothing is deleted and the result is true. With onRemove, an absent file
	 * also gives true.
	 */
	@Override
	public boolean deleteFile(Context context, boolean onRemove) {
		//if asked to delete file on removal - do that
		if(onRemove) {
			File f = this.getFile(context);
			if(f != null && f.exists()) {
				LoggerModule.getLogger().info("Deleting file "
						+ f.getAbsolutePath() + " in onRemove()");
				return f.delete();
			}
		}
		
		return true;
	}
}
