/*
 * FileCacheLoader for images. It downloads into the ImageCacheRef's own cache file and decodes it
 * with BitmapFactory, and keeps the file afterwards so it serves as the disk copy. Keys ending in
 * "jpg", in any case, are decoded through a ForcedSkipInputStream wrapper, and all others from the
 * raw stream. The result is reported as a status on a BitmapEntry.
 */
package com.cyvotia.app284646.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app284646.download.FileCacheLoader;
import com.cyvotia.app284646.download.Keyed;
import com.cyvotia.app284646.download.StatusHolder;
import com.cyvotia.app284646.image.cache.ImageCacheRef;
import com.cyvotia.app284646.io.ForcedSkipInputStream;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.download.Downloader;

import java.io.File;
import java.io.InputStream;

public final class BitmapLoader extends FileCacheLoader
{

    public BitmapLoader(Downloader downloader)
    {
        super(downloader);
    }

    @Override
    public final File getFile(Context context, Keyed keyed)
    {
        // keyed must be an ImageCacheRef; otherwise the cast throws ClassCastException.
        return ((ImageCacheRef)keyed).getFile(context);
    }

    @Override
    public final void decode(StatusHolder holder, Keyed keyed, InputStream in)
    {
        BitmapEntry entry = (BitmapEntry)holder;
        // The key is lowercased, so "photo.JPG" takes the wrapped path, while "photo.jpeg" does
        // not end in "jpg" and is decoded plainly.
        String key = ((ImageCacheRef)keyed).getKey().toLowerCase();
        try
        {
            Bitmap bitmap;
            if(key.endsWith("jpg"))
                bitmap = BitmapFactory.decodeStream(new ForcedSkipInputStream(in));
            else
                bitmap = BitmapFactory.decodeStream(in);
            if(bitmap != null)
            {
                entry.setBitmap(bitmap);
                // A decoded image gives 0x1000001, a null result from BitmapFactory gives
                // 0x10000001, and OutOfMemoryError gives 0x10000010.
                entry.setStatus(0x1000001);
            } else
            {
                entry.setStatus(0x10000001);
            }
        }
        catch(OutOfMemoryError error)
        {
            ErrorLogger.logError(error);
            entry.setStatus(0x10000010);
        }
    }

    @Override
    public final StatusHolder createEntry()
    {
        return new BitmapEntry();
    }

    @Override
    public final boolean deletesFile()
    {
        // false keeps the downloaded file so ImageCacheRef can read it from disk later.
        return false;
    }
}
