package com.cyvotia.app284646.download;

import android.content.Context;

import com.cyvotia.app284646.callback.StringCallback;

import java.io.OutputStream;

/**
 * There are many different ways to download content from the internet in Android. This attempts to
 * provide a common way how all of these can be initiated.
 * 
 */

public interface Downloader {
    /**
     * Streams the content into out and returns a status code. fetch instead returns the open
     * stream with its status.
     */
    public int download(String url, OutputStream out, StringCallback callback);
    public DownloadResult fetch(String url, StringCallback callback);
    public void init(Context context);
    public void destroy(Context context);
}
