package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.cache.store.AppCacheStore;
import com.cyvotia.app284646.config.AppConfProperties;
import com.cyvotia.app284646.download.Downloader;
import com.cyvotia.app284646.download.FallbackDownloader;
import com.cyvotia.app284646.download.HttpDownloader;
import com.cyvotia.app284646.download.UrlDownloader;
import com.cyvotia.app284646.image.cache.ImageCache;
import com.cyvotia.app284646.image.cache.ImageCacheFactory;
import com.cyvotia.app284646.image.loader.BitmapLoader;

import java.io.IOException;

/**
 * Builds the image download chain, the bitmap loader and the image cache, and saves the cache on
 * release.
 */
public final class ImageModule extends LifecycleComponent
{
    private BitmapLoader imageLoader;
    
    private Downloader imageDownloader;
    
    private ImageCache imageCache;
    
    private AppCacheStore imageCacheStore;
    
    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Create the primary http downloader
        HttpDownloader httpDownloader = new HttpDownloader(context);
        
        // Create the secondary downloader
        UrlDownloader urlDownloader = new UrlDownloader(context);
        
        // Set defaults for download manager
        httpDownloader.setMaxSize(AppConfProperties.getInstance().getLong("image.provider.maxDataSizeBytes", 5242880L));
        
        // ensure the same max data size for the first-loaded Downloader
        long maxSize = httpDownloader.getMaxSize();
        // Both downloaders share the limit read back from the HTTP downloader. The default of
        // 5242880 bytes is 5 MiB.
        urlDownloader.setMaxSize(maxSize);
        
        // Create the "main" downloader using the provided Downloaders
        imageDownloader = new FallbackDownloader(httpDownloader, urlDownloader);
        
        // Initialize
        imageDownloader.init(context);
        
        // Create the image loader
        imageLoader = new BitmapLoader(imageDownloader);
        
        // Create the thumbnail cache
        imageCache = new ImageCache(context);
        
        // Initialize the image thumbnail cache
        imageCache.setLoader(imageLoader);
        
        // Create the image factory
        imageCache.setFactory(new ImageCacheFactory(imageCache));
        
        // Configure the image cache
        imageCache.setMaxAttempts(AppConfProperties.getInstance().getInt("image.cache.maxAttempts", 5));
        
        // Initialize the image cache
        imageCache.init(context);
        
        // Wrap the image cache
        imageCacheStore = new AppCacheStore("image.cache");
        
        // Load the image cache
        imageCacheStore.load(context, imageCache);
        
        // Loader, factory and attempt limit are set before init, and the saved cache is read only
        // after init.
        return true;
    }
    
    /* See definition in LifecycleComponent */
    @Override
    protected final void release(Context context) throws IOException
    {
        // Save the cache
        imageCacheStore.save(context, imageCache);
    }

    /* See definition in LifecycleComponent */
    @Override
    public final void onPause(Context context)
    {
        // Null checks cover pause and resume calls that arrive before load has run.
        if (imageCache != null)
        {
            imageCache.pause();
        }
        
        super.onPause(context);
    }
    
    /* See definition in LifecycleComponent */
    @Override
    public final void onResume(Context context)
    {
        if (imageCache != null)
        {
            imageCache.resume();
        }
        
        super.onResume(context);
    }
    
    /**
     * Retrieve the image cache
     * 
     * @return {@link ImageCache}
     */
    public final ImageCache getImageCache()
    {
        return imageCache;
    }
}
