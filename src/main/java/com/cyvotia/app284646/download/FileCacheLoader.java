/*
 * Downloads the data behind a key into a file picked by a subclass, then has the subclass decode
 * that file into a status holder it created. load runs the steps in a fixed order: createEntry
 * supplies the holder, getFile the target path, the shared downloader writes the bytes and returns
 * a status, and decode runs only when that status passes a bit test. deletesFile decides whether
 * the file is removed at the end. Caught failures are turned into fixed int codes stored on the
 * holder instead of being thrown.
 */
package com.cyvotia.app284646.download;

import android.content.Context;

import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class FileCacheLoader
{

    /**
     * The one downloader passed here is used by every load call on this instance.
     */
    public FileCacheLoader(Downloader downloader)
    {
        this.downloader = downloader;
    }

    /**
     * Must return the path to write to; load opens it with a new FileOutputStream, so any existing
     * content is replaced.
     */
    public abstract File getFile(Context context, Keyed keyed);

    /**
     * Called with an open stream over the finished file and should set the result and status on
     * holder. load maps the checked exceptions thrown here to status codes.
     */
    public abstract void decode(StatusHolder holder, Keyed keyed, InputStream in)
        throws IOException, ParserConfigurationException, SAXException;

    /**
     * Returning true makes load delete the file in its last step, whether decoding worked or not.
     */
    public abstract boolean deletesFile();

    /**
     * Returns the holder from createEntry, with its status set by the last step reached. Unchecked
     * exceptions outside the inner catches, for example from getFile, still escape once the outer
     * finally has run.
     */
    public final StatusHolder load(Context context, Keyed keyed, ResultCallback callback)
    {
        // The key is used directly as the URL to download.
        String url = keyed.getKey();
        StatusHolder holder = createEntry();
        File file = null;
        try
        {
            file = getFile(context, keyed);
            OutputStream out = null;
            try
            {
                LoggerModule.getLogger().debug("Writing data to " + file.getAbsolutePath());
                out = new FileOutputStream(file);
                // The stream is closed in the finally below before the file is read again or
                // deleted, so decode sees all the written bytes.
                holder.setStatus(downloader.download(url, out, callback));
                LoggerModule.getLogger().debug("Data written to " + file.getAbsolutePath());
            }
            catch(FileNotFoundException exception)
            {
                ErrorLogger.logError(exception);
                // 0x10000011 fails the mask test below, so no decode is tried on a file that could
                // not be opened.
                holder.setStatus(0x10000011);
            }
            finally
            {
                if(out != null)
                    try
                    {
                        out.close();
                    }
                    catch(IOException exception)
                    {
                        ErrorLogger.logError(exception);
                    }
            }
            // Only a successful download is decoded; otherwise the partial file is discarded
            if((holder.getStatus() & 0x11000000) != 0x1000000)
            {
                // The mask keeps bits 0x10000000 and 0x1000000. For example, 0x1000001 &
                // 0x11000000 = 0x1000000 goes on to decode, while 0x10000011 gives 0x10000000 and
                // ends up here.
                LoggerModule.getLogger().warn("Removing file due to error");
                if(file.exists())
                    file.delete();
            } else
            {
                InputStream in = null;
                try
                {
                    in = new FileInputStream(file);
                    // The status from download stays on the holder unless decode or a catch below
                    // changes it.
                    decode(holder, keyed, in);
                }
                catch(SAXException exception)
                {
                    holder.setStatus(0x10000111);
                    ErrorLogger.logError(exception);
                }
                catch(DOMException exception)
                {
                    holder.setStatus(0x10000111);
                    ErrorLogger.logError(exception);
                }
                catch(ParserConfigurationException exception)
                {
                    holder.setStatus(0x10001011);
                    ErrorLogger.logError(exception);
                }
                catch(Exception exception)
                {
                    // Any other failure, including an IOException from opening or reading the
                    // file, gets 0x10000011 and is logged with the key.
                    ErrorLogger.logErrorWithMessage("Connection failure " + keyed.getKey(), exception);
                    holder.setStatus(0x10000011);
                }
                finally
                {
                    if(in != null)
                        try
                        {
                            in.close();
                        }
                        catch(IOException exception)
                        {
                            ErrorLogger.logError(exception);
                        }
                }
            }
        }
        finally
        {
            // When deletesFile() returns true, the file counts as temporary and is deleted even
            // after a successful decode. file stays null if getFile threw.
            if(deletesFile() && file != null && file.exists())
            {
                LoggerModule.getLogger().info("Removing temp file after downlaod");
                file.delete();
            }
        }
        return holder;
    }

    public abstract StatusHolder createEntry();

    private Downloader downloader;
}
