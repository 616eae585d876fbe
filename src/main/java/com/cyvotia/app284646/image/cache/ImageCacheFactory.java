/*
 * Builds a new ImageCacheRef for a URL key. Its thumbnail size comes from properties, with a
 * default of 100 by 100. The cache passed in is set as its provider right away, so a ref made here
 * can fetch even before ImageCache.put is called.
 */
package com.cyvotia.app284646.image.cache;

import com.cyvotia.app284646.cache.CacheEntry;
import com.cyvotia.app284646.cache.CacheFactory;
import com.cyvotia.app284646.config.AppConfProperties;

public final class ImageCacheFactory
    implements CacheFactory
{

    public ImageCacheFactory(ImageCache cache)
    {
        this.cache = cache;
    }

    @Override
    public final CacheEntry create(Comparable key)
    {
        // A key that is not a String throws ClassCastException.
        String url = (String)key;
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(url);
        ref.setThumbWidth(AppConfProperties.getInstance().getInt("image.thumbnail.width", 100));
        ref.setThumbHeight(AppConfProperties.getInstance().getInt("image.thumbnail.height", 100));
        ref.setProvider(cache);
        return ref;
    }

    private ImageCache cache;
}
