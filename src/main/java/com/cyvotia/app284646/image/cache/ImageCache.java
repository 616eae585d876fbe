/*
 * A LoadingCache of ImageCacheRef entries keyed by URL string, sized and tuned from
 * AppConfProperties. put links each entry back to this cache, so the entry can reach the
 * BitmapLoader given through setLoader when it fetches. init applies the default TTL, a byte
 * capacity and a reap cycle. The byte capacity is read from a different property key when external
 * storage is mounted.
 */
package com.cyvotia.app284646.image.cache;

import android.content.Context;

import com.cyvotia.app284646.cache.CacheEntry;
import com.cyvotia.app284646.cache.loader.LoadingCache;
import com.cyvotia.app284646.config.AppConfProperties;
import com.cyvotia.app284646.image.loader.BitmapLoader;
import com.cyvotia.app284646.util.StorageUtils;

public final class ImageCache extends LoadingCache
{

    public ImageCache(Context context)
    {
        // The initial and maximum capacities default to 1 and 200 when the properties are absent.
        super(context, AppConfProperties.getInstance().getInt("image.cache.initialCapacity", 1), AppConfProperties.getInstance().getInt("image.cache.maxCapacity", 200));
    }

    @Override
    public final boolean put(Comparable key, CacheEntry entry)
    {
        // The casts throw ClassCastException if the key is not a String or the entry is not an
        // ImageCacheRef.
        String url = (String)key;
        ImageCacheRef ref = (ImageCacheRef)entry;
        ref.setProvider(this);
        return super.put(url, ref);
    }

    @Override
    public final void init(Context context)
    {
        super.init(context);
        // 0x927c0L is 600000 and 0x500000L below is 5,242,880; both are used only when the
        // property is missing.
        setDefaultTtl(AppConfProperties.getInstance().getLong("image.cache.defaultTTL", 0x927c0L));
        // Both branches use the same default and differ only in which property key is read.
        if(StorageUtils.isExternalStorageMounted())
            setMaxCapacityBytes(AppConfProperties.getInstance().getLong("image.cache.maxSDCapacityBytes", 0x500000L));
        else
            setMaxCapacityBytes(AppConfProperties.getInstance().getLong("image.cache.maxCapacityBytes", 0x500000L));
        setReapCycle(AppConfProperties.getInstance().getLong("image.cache.reapCycle", 60000L));
    }

    /**
     * Null until setLoader is called; while it is null, ImageCacheRef.fetch returns 0x10000101 and
     * downloads nothing.
     */
    public final BitmapLoader getLoader()
    {
        return loader;
    }

    public final void setLoader(BitmapLoader loader)
    {
        this.loader = loader;
    }

    private BitmapLoader loader;
}
