/*
 * Cache entry for one remote image. The full image is kept on disk in the inherited getFile path,
 * and a scaled thumbnail is kept next to it with a "_thumb" suffix; only the thumbnail stays in
 * memory. fetch downloads through the provider's BitmapLoader, writes both files and keeps the
 * thumbnail. getStatus rebuilds the thumbnail from disk, using the thumb file if it exists and
 * otherwise scaling the full image. deleteFile recycles the thumbnail and clears the cached
 * drawable, and isReady reports whether a usable thumbnail is present.
 */
package com.cyvotia.app284646.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.cache.remote.RemoteCachePersistable;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.image.loader.BitmapEntry;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.ui.SafeBitmapDrawable;
import com.cyvotia.app284646.util.BitmapUtils;
import com.cyvotia.app284646.util.IntRange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable
{

    /**
     * These defaults match the factory's fallback values.
     */
    public ImageCacheRef()
    {
        thumbWidth = 100;
        thumbHeight = 100;
    }

    /**
     * Decodes the full image from disk on every call, without caching it, and returns null when
     * the file is missing or decoding fails.
     */
    public final SafeBitmapDrawable loadDrawable(Context context)
    {
        Bitmap bitmap = loadBitmap(context);
        if(bitmap != null)
            return new SafeBitmapDrawable(ModuleRegistry.getInstance().getDisplayModule().getResources(), bitmap);
        else
            return null;
    }

    /**
     * Wraps the thumbnail once, on first use; returns null while no thumbnail is loaded, and
     * deleteFile clears the cached wrapper.
     */
    public final SafeBitmapDrawable getDrawable()
    {
        if(drawable == null && thumbnail != null)
            drawable = new SafeBitmapDrawable(ModuleRegistry.getInstance().getDisplayModule().getResources(), thumbnail);
        return drawable;
    }

    /**
     * IOException and OutOfMemoryError are logged and give null. When decoding succeeds, the width
     * and height are also copied into dimensions.
     */
    private final Bitmap loadBitmap(Context context)
    {
        Bitmap bitmap = null;
        File file = getFile(context);
        if(file.exists())
        {
            try
            {
                LoggerModule.getLogger().debug("Loading image from disk");
                bitmap = BitmapUtils.decodeFile(file);
                updateDimensions(bitmap);
            }
            catch(IOException exception)
            {
                ErrorLogger.logError(exception);
            }
            catch(OutOfMemoryError error)
            {
                ErrorLogger.logError(error);
            }
        }
        return bitmap;
    }

    /**
     * Uses the same instance lock as deleteFile, so saving and recycling the thumbnail do not
     * overlap. Only the thumbnail file is written here.
     */
    @Override
    public final synchronized boolean save(Context context)
        throws IOException
    {
        return writeThumbnailFile(context);
    }

    private File getThumbFile(Context context)
    {
        // For example, a cache file ".../abc" gives ".../abc_thumb".
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    /**
     * Returns false only when no thumbnail is in memory. An existing thumb file counts as written
     * and is not overwritten. Android ignores the quality value 90 for PNG.
     */
    private boolean writeThumbnailFile(Context context)
        throws IOException
    {
        boolean written = false;
        if(thumbnail != null)
        {
            File file = getThumbFile(context);
            if(!file.exists())
            {
                OutputStream out = null;
                try
                {
                    if(thumbnail == null)
                    {
                        LoggerModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
                        return false;
                    }
                    out = new FileOutputStream(file);
                    thumbnail.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, out);
                }
                catch(Throwable throwable)
                {
                    // The stream is closed before the failure is rethrown to the caller.
                    if(out != null)
                        out.close();
                    throw throwable;
                }
                out.close();
                written = true;
            } else
            {
                written = true;
            }
        }
        return written;
    }

    /**
     * Works like writeThumbnailFile for the full image: an existing file is kept and counts as
     * written, and false comes back only when the file is missing and bitmap is null.
     */
    private boolean writeBitmap(Context context, Bitmap bitmap)
        throws IOException
    {
        boolean written = false;
        File file = getFile(context);
        if(!file.exists())
        {
            if(bitmap != null)
            {
                OutputStream out = null;
                try
                {
                    out = new FileOutputStream(file);
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, out);
                }
                catch(Throwable throwable)
                {
                    if(out != null)
                        out.close();
                    throw throwable;
                }
                out.close();
                written = true;
            }
        } else
        {
            written = true;
        }
        return written;
    }

    @Override
    public final boolean isReady()
    {
        // A recycled bitmap cannot be drawn, so it counts as not ready.
        return thumbnail != null && !thumbnail.isRecycled();
    }

    @Override
    public final synchronized boolean deleteFile(Context context, boolean onRemove)
    {
        if(thumbnail != null)
        {
            // The thumbnail is recycled even when onRemove is false, so memory is freed without
            // touching disk.
            thumbnail.recycle();
            thumbnail = null;
        }
        drawable = null;
        if(onRemove)
        {
            // The thumb file is removed only when onRemove is true; the superclass then gets the
            // same flag for the main entry.
            File file = getThumbFile(context);
            if(file.exists())
                file.delete();
        }
        return super.deleteFile(context, onRemove);
    }

    @Override
    protected final int getStatus(Context context)
    {
        // 0x1000011 is kept when a thumbnail is obtained. A missing image gives 0x10000001, an
        // IOException 0x10000011 and OutOfMemoryError 0x10000010.
        int status = 0x1000011;
        File file = getThumbFile(context);
        try
        {
            // The full image is decoded even when the thumb file exists, which refreshes
            // dimensions; the finally below then recycles it.
            Bitmap bitmap = loadBitmap(context);
            try
            {
                if(file.exists())
                {
                    thumbnail = BitmapUtils.decodeFile(file);
                } else
                if(bitmap == null)
                {
                    status = 0x10000001;
                } else
                {
                    thumbnail = BitmapUtils.scaleBitmap(bitmap, thumbWidth, thumbHeight);
                    // The return value is ignored, but an IOException from writing goes to the
                    // catch below and sets 0x10000011, even though the thumbnail is already set.
                    writeThumbnailFile(context);
                }
            }
            finally
            {
                // Runs on every path: only the thumbnail stays in memory. Scaling to the same size
                // returns the full bitmap itself, which is then the thumbnail and is kept.
                if(bitmap != null && bitmap != thumbnail)
                    bitmap.recycle();
            }
        }
        catch(IOException exception)
        {
            ErrorLogger.logError(exception);
            status = 0x10000011;
        }
        catch(OutOfMemoryError error)
        {
            ErrorLogger.logError(error);
            status = 0x10000010;
        }
        return status;
    }

    /**
     * With no loader the result is 0x10000101. Otherwise the loader's status is returned, unless
     * writing the files throws IOException, which makes it 0x10000011.
     */
    @Override
    protected final int fetch(Context context, ResultCallback callback)
    {
        int status;
        if(provider.getLoader() != null)
        {
            LoggerModule.getLogger().debug("Loading image from provider");
            // this is passed as the key, so BitmapLoader downloads into this ref's own getFile
            // path. writeBitmap then usually finds the file already there and returns true without
            // writing again.
            BitmapEntry entry = (BitmapEntry)provider.getLoader().load(context, this, callback);
            status = entry.getStatus();
            if(entry.getBitmap() != null)
            {
                Bitmap bitmap = null;
                try
                {
                    bitmap = entry.getBitmap();
                    if(bitmap != null)
                    {
                        updateDimensions(bitmap);
                        try
                        {
                            writeBitmap(context, bitmap);
                            thumbnail = BitmapUtils.scaleBitmap(bitmap, thumbWidth, thumbHeight);
                            writeThumbnailFile(context);
                        }
                        catch(IOException exception)
                        {
                            ErrorLogger.logError(exception);
                            status = 0x10000011;
                        }
                    }
                }
                finally
                {
                    // Scaling to the same size can return the full bitmap itself, which is then
                    // kept as the thumbnail instead of being recycled.
                    if(bitmap != null && bitmap != thumbnail)
                        bitmap.recycle();
                }
            }
        } else
        {
            status = 0x10000101;
        }
        return status;
    }

    /**
     * Set by ImageCache.put and ImageCacheFactory.create; fetch uses it without a null check.
     */
    protected final void setProvider(ImageCache cache)
    {
        provider = cache;
    }

    public final void setThumbWidth(int thumbWidth)
    {
        this.thumbWidth = thumbWidth;
    }

    public final void setThumbHeight(int thumbHeight)
    {
        this.thumbHeight = thumbHeight;
    }

    /**
     * Before any image has been decoded, this returns a new IntRange that was never set.
     */
    public final IntRange getDimensions()
    {
        if(dimensions == null)
            dimensions = new IntRange();
        return dimensions;
    }

    private final void updateDimensions(Bitmap bitmap)
    {
        if(bitmap != null)
        {
            if(dimensions == null)
                dimensions = new IntRange();
            // minValue holds the width and maxValue the height, not a range; a 640 by 480 image
            // gives minValue 640 and maxValue 480.
            dimensions.minValue = bitmap.getWidth();
            dimensions.maxValue = bitmap.getHeight();
        }
    }

    private SafeBitmapDrawable drawable;
    private Bitmap thumbnail;
    private ImageCache provider;
    private int thumbWidth;
    private int thumbHeight;
    private IntRange dimensions;
}
