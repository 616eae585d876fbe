/*
 * Feed loader that keeps each download in the platform cache directory, naming the file by the MD5
 * hash of the ref's string key, and reports that the file is to be deleted.
 */
package com.cyvotia.app284646.feed.loader;

import android.content.Context;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.util.Md5Hash;
import com.cyvotia.app284646.download.Downloader;
import com.cyvotia.app284646.feed.FeedParser;
import com.cyvotia.app284646.download.Keyed;
import com.cyvotia.app284646.download.StringKey;

import java.io.File;

public final class DiskFeedLoader extends AbstractFeedLoader {

    @Override public final File getFile(Context context, Keyed ref) {
        StringKey key = (StringKey) ref;
        final String dir = ModuleRegistry.getInstance().getPlatformModule().getCacheDirProvider().resolveCacheDir(context).getAbsolutePath();
        // Hashing the key means the same key always maps to the same file name.
        String fileName = Md5Hash.md5Hash(key.getKey());
        return new File(dir + System.getProperty("file.separator") + fileName);
    }

    @Override
    public final boolean deletesFile() {
        return true;
    }

    public DiskFeedLoader(FeedParser parser, Downloader downloader) {
        super(parser, downloader);
    }
}
