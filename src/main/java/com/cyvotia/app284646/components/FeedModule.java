package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.config.AppConfProperties;
import com.cyvotia.app284646.download.Downloader;
import com.cyvotia.app284646.download.FallbackDownloader;
import com.cyvotia.app284646.download.HttpDownloader;
import com.cyvotia.app284646.download.UrlDownloader;
import com.cyvotia.app284646.feed.FeedRepository;
import com.cyvotia.app284646.feed.loader.DiskFeedLoader;
import com.cyvotia.app284646.feed.parser.XmlFeedParser;

import java.io.IOException;

/**
 * Builds the feed download chain, the disk feed loader and the database-backed feed provider.
 */
public final class FeedModule extends LifecycleComponent
{
    private Downloader downloader;
    
    private DiskFeedLoader diskFeedLoader;
    
    private FeedRepository feedProvider;
    
    /* See definition in LifecycleComponent */
    @Override
    protected final boolean load(Context context)
    {
        // Create the primary http downloader
        HttpDownloader httpDownloader = new HttpDownloader(context);
        
        // Create the secondary downloader
        UrlDownloader urlDownloader = new UrlDownloader(context);
        
        // Set defaults for download manager
        httpDownloader.setMaxSize(AppConfProperties.getInstance().getLong("feed.provider.maxDataSizeBytes", 5242880L));
        
        // ensure the max size is set properly
        long maxSize = httpDownloader.getMaxSize();
        // The limit is read back from the HTTP downloader so both downloaders share it. The
        // default of 5242880 bytes is 5 MiB.
        urlDownloader.setMaxSize(maxSize);
        
        // Create the download manager
        downloader = new FallbackDownloader(httpDownloader, urlDownloader);
        
        // Initialize
        downloader.init(context);
        
        // init has already run on the downloader before the loader is built on top of it.
        diskFeedLoader = new DiskFeedLoader(new XmlFeedParser(), downloader);
        
        // Instantiate the feed provider
        feedProvider = new com.cyvotia.app284646.db.FeedRepository(context);
        
        return true;
    }
    
    /**
     * Retrieve the current feed provider
     * 
     * @return {@link FeedRepository}
     */
    public final FeedRepository getFeedProvider()
    {
        return feedProvider;
    }
    
    /**
     * Retrieve the feed loader
     * 
     * @return {@link DiskFeedLoader}
     */
    public final DiskFeedLoader getDiskFeedLoader()
    {
        return diskFeedLoader;
    }
    
    @Override
    protected final void release(Context context) throws IOException
    {
        if (downloader != null)
        {
            // Null when load never ran. The downloader is destroyed before the base release.
            downloader.destroy(context);
        }
        
        super.release(context);
    }
}
