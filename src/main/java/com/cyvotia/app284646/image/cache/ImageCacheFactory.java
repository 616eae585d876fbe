package com.cyvotia.app284646.image.cache;

import com.cyvotia.app284646.cache.CacheEntry;
import com.cyvotia.app284646.cache.CacheFactory;
import com.cyvotia.app284646.config.AppConfProperties;

/**
 * Creates ImageCacheRefs on a cache miss; the cache key is used as the image URL.
 */
public final class ImageCacheFactory
    implements CacheFactory
{

    public ImageCacheFactory(ImageCache imagecache)
    {
        cache = imagecache;
    }

    @Override
    public final CacheEntry create(Comparable comparable)
    {
        String s = (String)comparable;
        ImageCacheRef imagecacheref = new ImageCacheRef();
        imagecacheref.setUrl(s);
        // The defaults of 100 match ImageCacheRef's own defaults.
        imagecacheref.setThumbWidth(AppConfProperties.getInstance().getInt("image.thumbnail.width", 100));
        imagecacheref.setThumbHeight(AppConfProperties.getInstance().getInt("image.thumbnail.height", 100));
        // Binds the new ref to this cache so fetch can reach its loader.
        imagecacheref.setProvider(cache);
        return imagecacheref;
    }

    private ImageCache cache;
}
