package com.cyvotia.app284646.config;

import android.content.Context;

import com.cyvotia.app284646.download.DownloadResult;
import com.cyvotia.app284646.download.Downloader;
import com.cyvotia.app284646.cache.CacheErrors;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads the app configuration remotely and caches it locally. The cached copy is used while it is
 * younger than the configured number of minutes; the bundled asset is the fall-back.
 */
public final class CachedConfigSource extends AssetConfigSource {
    private String host;
    private String buildId;
    private String remoteUrl;
    private String cacheFilePath;
    /**
     * At -1, or any value at or below 0, the cache file is never read, though close still writes
     * it.
     */
    private long maxAgeMinutes = -1;
    private Downloader downloader;
    /**
     * Whether open read the cache file, which close then leaves as it is.
     */
    private boolean fromCache;

    public CachedConfigSource(String assetName,
                              String host, String buildId) {
        super(assetName);
        this.host = host;
        this.buildId = buildId;
    }

    @Override
    public final void onCreate(Context context) {
        super.onCreate(context);
        // onCreate must run before open or close, since both paths are built here.
        String filesDir = context.getFilesDir() + System.getProperty("file.separator");
        this.cacheFilePath = filesDir + getAssetName();

        String urlRoot = AppConfProperties.getInstance().getString("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=");
        // Joins the host, the configured path and buildId.
        this.remoteUrl = this.host + urlRoot + buildId;
    }

    @Override
    public final InputStream open(Context context) throws IOException {
        InputStream rootStream = null;
        fromCache = false;
        try {
            LoggerModule.getLogger().debug("Checking local file path for config: " + cacheFilePath);
            File cacheConf = new File(cacheFilePath);
            if (cacheConf.exists() && maxAgeMinutes > 0) {
                long age = System.currentTimeMillis() - cacheConf.lastModified();
                // Age is in milliseconds: a limit of 30 minutes accepts ages under 1,800,000.
                if (age < (maxAgeMinutes * 60 * 1000)) {
                    LoggerModule.getLogger().debug("Using local file path for config: " + cacheFilePath);
                    rootStream = new FileInputStream(cacheConf);
                    fromCache = true;
                }
            }
            if(rootStream == null){
                LoggerModule.getLogger().debug("Checking remote file path for config: " + remoteUrl);
                // A null downloader or any other exception lands in the catch, which falls back to
                // the asset. An asset failure there propagates as IOException.
                DownloadResult result = this.downloader.fetch(remoteUrl, null);
                // checks the status flags for a successful download
                if((result.status & 0x11000000) == 16777216){
                    LoggerModule.getLogger().debug("Using remote file path for config: " + remoteUrl);
                    rootStream = result.stream;
                } else {
                    LoggerModule.getLogger().warn("Live config download failed with result ["+CacheErrors.describe(result.status)+"], reverting to default");
                    rootStream = super.open(context);
                }
            }
        } catch(Exception ex){
            ErrorLogger.logError(ex);
            rootStream = super.open(context);
        }
        return rootStream;
    }

    @Override
    public final void close(Context context, InputStream in, JSONObject json) throws IOException {
        // The stream is closed first. Parsed JSON that was not read from the cache file is then
        // written back, so a download, or an asset fallback, becomes the cache, and a load from
        // the cache leaves the file's age running.
        super.close(context, in, json);
        if (json != null && !fromCache) {
            FileOutputStream cacheStream = null;
            try {
                cacheStream = new FileOutputStream(cacheFilePath);
                // getBytes uses the platform default charset; on Android that is UTF-8, matching
                // the reader.
                cacheStream.write(json.toString().getBytes());
                cacheStream.flush();
            } finally {
                if(cacheStream != null) {
                    cacheStream.close();
                }
            }
        }
    }

    public final void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void setMaxAgeMinutes(long maxAgeMinutes) {
        this.maxAgeMinutes = maxAgeMinutes;
    }
}
