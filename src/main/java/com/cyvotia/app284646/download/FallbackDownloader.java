/*
 * Wraps two downloaders and tries the second only when the first reports failure. A failure
 * qualifies when its code has the failure bit and is neither the too-large code nor the
 * out-of-memory code. download additionally requires that nothing reached the output yet. init and
 * destroy are passed to both, primary first.
 */
package com.cyvotia.app284646.download;

import android.content.Context;

import com.cyvotia.app284646.callback.StringCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.OutputStream;

/**
 * Provides a fallback Downloader mechanism.
 * 
 */
public final class FallbackDownloader implements Downloader {
    
    private Downloader primary;
    private Downloader fallback;

    public FallbackDownloader(Downloader primary, Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public final int download(String url, OutputStream out, StringCallback callback) {
        // Preset failure code, so an exception thrown by the primary still leads to the fallback
        // when no bytes were written.
        int result = 268435712;
        CountingOutputStream counted = new CountingOutputStream(out);

        try {
            result = primary.download(url, counted, callback);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        // retry with the fallback on failure, unless the content was too large, memory ran out
        // or the primary already wrote part of the content, which the fallback would follow
        if ((0x11000000 & result) == 268435456 && result != 268439568 && result != 268435472
                && counted.count == 0) {
                
                LoggerModule.getLogger().warn("Primary downloader ["
                    + primary.getClass().getSimpleName() + "] failed, falling back to ["
                    + fallback.getClass().getSimpleName() + "]");
                
                // The fallback writes to the caller's stream directly, and its result is returned
                // as is with no further retry.
                result = fallback.download(url, out, callback);
        }

        return result;
    }

    @Override
    public final DownloadResult fetch(String url, StringCallback callback) {
        DownloadResult result = new DownloadResult();
        // Same preset as in download; fetch has no byte check because nothing has been copied yet.
        result.status = 268435712;

        try {
            result = primary.fetch(url, callback);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        // For example 268435473, the I/O failure code, masks to 268435456 and triggers the
        // fallback.
        if ((result.status & 0x11000000) == 268435456 && result.status != 268439568
                && result.status != 268435472) {

                LoggerModule.getLogger().warn("Primary downloader ["
                    + primary.getClass().getSimpleName() + "] failed, falling back to ["
                    + fallback.getClass().getSimpleName() + "]");
                
                result = fallback.fetch(url, callback);
        }

        return result;
    }

    @Override
    public final void init(Context context) {
        primary.init(context);
        fallback.init(context);
    }

    @Override
    public final void destroy(Context context) {
        primary.destroy(context);
        fallback.destroy(context);
    }
}
