package com.cyvotia.app284646.feed.loader;

import android.content.Context;

import com.cyvotia.app284646.download.Downloader;
import com.cyvotia.app284646.feed.cache.CacheFeedRef;
import com.cyvotia.app284646.feed.parser.XmlFeedParser;
import com.cyvotia.app284646.download.Keyed;

import java.io.File;

/**
 * Reads a feed from a CacheFeedRef's cache file; refs of other types fail the cast.
 */
public final class CacheFeedLoader extends AbstractFeedLoader {
    @Override
    public final File getFile(Context context, Keyed ref) {
        return ((CacheFeedRef)ref).getFile(context);
    }

    @Override
    public final boolean deletesFile() {
        return false;
    }

    /**
     * Downloads into the ref's cache file with the given downloader and parses it as RSS or Atom.
     */
    public CacheFeedLoader(Downloader downloader) {
        super(new XmlFeedParser(), downloader);
    }
}
