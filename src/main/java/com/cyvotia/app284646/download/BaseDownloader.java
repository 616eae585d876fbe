/*
 * Streams content from an address into the caller's output stream. Subclasses supply fetch, which
 * opens the connection and returns a status, a stream and a length. download then copies that
 * stream in buffered chunks and reports progress through the callback: as a percentage when the
 * length is known, and in kilobytes otherwise. It stops once more than maxSize bytes have arrived.
 * It returns one of three things: fetch's failure code, a code from the copy, or the I/O failure
 * code.
 */
package com.cyvotia.app284646.download;

import android.content.Context;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.callback.StringCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader {
    
    /**
     * Upper bound in bytes on copied content; zero or less turns the check in download off, and
     * subclasses can read it through getMaxSize before opening a stream.
     */
    private long maxSize = 5242880; // 5 MB
    
    /**
     * Used both as the BufferedInputStream size and as the read chunk, so each read asks for up to
     * 4096 bytes.
     */
    private int bufferSize = 4096;
    
    /**
     * Rounds the progress share to a whole percent, e.g. 2048 of 8192 bytes gives 25.
     */
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    /**
     * Formats a kilobyte count with grouping, e.g. 3072 bytes gives 3KB.
     */
    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");
    
    protected Context context;
    
    public BaseDownloader(Context context) {
        this.context = context;
    }
    
    @Override
    public final int download(String url, OutputStream out, StringCallback callback) {
        InputStream in = null;
        
        try {
            DownloadResult result = fetch(url, callback);
            
            // Passes only when the success bit is set and the failure bit clear: 16777217 &
            // 0x11000000 gives 16777216 and copying starts, while 268435457 gives 268435456 and
            // skips to the error message.
            if ((result.status & 0x11000000) == 16777216) {
                
                in = result.stream;
                
                if (callback != null) {
                    callback.onMessage(context.getString(R.string.net_downloading));
                }
                
                in = new BufferedInputStream(in, bufferSize);
                
                byte[] buffer = new byte[bufferSize];
                long byteCounter = 0;
                long contentLength = result.contentLength;
                int status;
                
                while (true) {
                    int bytesRead = in.read(buffer, 0, buffer.length);
                    // A read of 0 bytes writes nothing and the loop reads again.
                    if (bytesRead > 0) {
                        LoggerModule.getLogger().debug("Read [" + bytesRead + "] bytes");
                        byteCounter += bytesRead;
                        
                        if (callback != null) {
                            if (contentLength > 0) {
                                callback.onMessage(context.getString(R.string.net_downloading)
                                    + percentFormat.format((float) byteCounter / (float) contentLength * 100f) + "%");
                                
                            } else {
                                callback.onMessage(context.getString(R.string.net_downloading)
                                    + sizeFormat.format((float) byteCounter / 1024));
                            }
                        }
                        
                        // content is larger than allowed
                        if (maxSize > 0 && byteCounter > maxSize) {
                            // The chunk that crosses the limit is not written, so out never
                            // receives more than maxSize bytes.
                            status = 268439568;
                            break;
                        }
                        
                        LoggerModule.getLogger().debug("Writing [" + bytesRead + "] bytes");
                        out.write(buffer, 0, bytesRead);
                    }
                    
                    if (bytesRead < 0) {
                        status = 16777217;
                        break;
                    }
                }
                
                // Flushed on both exits of the loop; out is not closed here and stays with the
                // caller.
                out.flush();
                
                return status;
            }
            
            if (callback != null) {
                callback.onMessage(context.getString(R.string.net_error));
            }
            
            // A failed fetch gets its code returned unchanged after the error message.
            return result.status;
            
        } catch (IOException e) {
            ErrorLogger.logError(e);
            // Read or write errors during the copy also land here and return the same code the
            // fetch methods use for an IOException.
            return 268435473;
        } finally {
            // Closing the buffered wrapper also closes the stream from fetch; in stays null when
            // fetch failed, so nothing is closed then.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorLogger.logError(e);
                }
            }
        }
    }
    
    public final long getMaxSize() {
        return maxSize;
    }
    
    public final void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }
    
    /**
     * Must not return null, since download reads status, stream and contentLength from the result;
     * download closes the stream itself.
     */
    @Override
    public abstract DownloadResult fetch(String url, StringCallback callback);
}
