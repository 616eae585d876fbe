package com.cyvotia.app284646.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores one fixed file name in the app's private files directory. getFile points at the same file
 * that openFileOutput writes.
 */
public abstract class InternalStoragePersistable extends FilePersistable {

	private String fileName;

	public InternalStoragePersistable(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Get OutputStream where this persistable will be saved when save is called
	 */
	@Override
	protected final OutputStream openOutput(Context context) throws FileNotFoundException {
		// MODE_PRIVATE overwrites any existing file of that name.
		return context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Get InputStream where this persistable will be loaded from when load is called
	 */
	@Override
    protected final InputStream openInput(Context context) throws FileNotFoundException {
		return context.openFileInput(this.fileName);
	}

	public final File getFile(Context context) {
		return new File(context.getFilesDir().getAbsolutePath()
				+ System.getProperty("file.separator")
				+ fileName);
	}
}
