/*
 * Implements fetch with the platform's URLConnection, which needs no setup, so init and destroy do
 * nothing. fetch opens the address with fixed timeouts. It returns the connection's stream with
 * the success code, or maps the exception to a failure code. No length is set, so download shows
 * progress in kilobytes and enforces the size limit only while copying.
 */
package com.cyvotia.app284646.download;

import android.content.Context;

import com.cyvotia.app284646.callback.StringCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Loads from an url and uses java.net.URL to "download" the data
 *
 */
public final class UrlDownloader extends BaseDownloader {
    
    /**
     * Connect and read timeouts in milliseconds, 20 seconds each.
     */
    private int connectTimeout = 20000;
    private int readTimeout = 20000;
    
    public UrlDownloader(Context context) {
        super(context);
    }
    
    @Override
    public final void init(Context context) {
        // no resources needs to be initialized for downloading from url
    }
    
    @Override
    public final void destroy(Context context) {
        // no resources to be freed
    }
    
    @Override
    public final DownloadResult fetch(String url, StringCallback callback) {
        DownloadResult result = new DownloadResult();
        
        try {
            
            LoggerModule.getLogger().info("Opening URL [" + url + "]");
            
            URL u = new URL(url);
            URLConnection connection = u.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Status is set only after the stream opens, so an exception leaves the stream null
            // and one of the failure codes below.
            result.stream = connection.getInputStream();
            result.status = 16777217;
        } catch (MalformedURLException e) {
            ErrorLogger.logWarning("Invalid URL " + url, e);
            result.status = 268439553;
        } catch (ConnectTimeoutException e) {
            ErrorLogger.logWarning("Connection timeout " + url, e);
            result.status = 268439552;
        } catch (FileNotFoundException e) {
            ErrorLogger.logWarning("Resource not found " + url, e);
            result.status = 268435457;
        } catch (IOException e) {
            ErrorLogger.logWarning("Connection failure " + url, e);
            // Stays last because MalformedURLException, FileNotFoundException and
            // ConnectTimeoutException are IOException subclasses caught first for their own codes.
            result.status = 268435473;
        }
        
        return result;
    }
}
