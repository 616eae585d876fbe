/*
 * Implements fetch with the Apache HTTP client. init builds shared request parameters and a
 * thread-safe connection pool. Each fetch creates a client over them and sends a GET with a feed
 * Accept header. It then turns the response or exception into a DownloadResult. A 200 answer hands
 * its open entity stream on to download, unless the declared length already exceeds the size
 * limit. init must run before fetch, and destroy shuts the pool down.
 */
package com.cyvotia.app284646.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.util.StringUtils;
import com.cyvotia.app284646.callback.StringCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader {

    /**
     * Static, so all instances share one pool; each init replaces it and destroy on any instance
     * shuts down the current one.
     */
    private static ThreadSafeClientConnManager connManager;
    private HttpParams params;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    public final void init(Context context) {
        
        params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        
        // Timeouts in milliseconds come from the app properties, with 10000 passed as the default
        // for each.
        int connectionTimeout = ModuleRegistry.getInstance().getConfigHolder()
            .getProperties().getInt("net.connection.timeout", 10000);
        
        int dataTimeout = ModuleRegistry.getInstance().getConfigHolder()
            .getProperties().getInt("net.data.timeout", 10000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Addresses with the feed scheme are fetched over plain sockets on port 80, like http.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
      
        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        // fetch builds every client with this same params object, so these timeouts reach its
        // requests even though they are set after the pool is created.
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, dataTimeout);
    }

    @Override
    public final void destroy(Context context) {
        // Null when init never ran, in which case there is nothing to shut down.
        if (connManager != null) {
            connManager.shutdown();
        }
    }

    @Override
    public final DownloadResult fetch(String url, StringCallback callback) {
        DownloadResult result = new DownloadResult();

        try {

            HttpClient client = new DefaultHttpClient(connManager, params);
            // The system proxy is used only when its host is not blank, together with its port.
            if (!StringUtils.isBlank(Proxy.getDefaultHost())) {
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());

                LoggerModule.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort()
                    + "]");
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpGet get = new HttpGet(url);

            if (callback != null) {
                callback.onMessage(context.getString(R.string.net_connecting));
            }

            LoggerModule.getLogger().debug(getClass().getSimpleName() + " Executing http get [" + url
                + "]");
            
            // Asks the server for RSS, RDF or Atom content.
            get.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
            HttpResponse response = client.execute(get);

            int status = response.getStatusLine().getStatusCode();

            LoggerModule.getLogger().debug("Got http response [" + status + "]");

            if (status == HttpStatus.SC_OK) {
                long contentLength = response.getEntity().getContentLength();

                // HttpEntity reports an unknown length as -1, which passes this check, and the
                // limit is then enforced while copying; a declared 6000000 bytes against the
                // 5242880 default gets the too-large code and no stream.
                if (contentLength > getMaxSize()) {
                    result.status = 268439568;
                } else {
                    // The open stream is returned with the success code; whoever receives it must
                    // close it, as download does.
                    result.status = 16777217;
                    result.contentLength = contentLength;
                    result.stream = response.getEntity().getContent();
                }
            } else if (status == HttpStatus.SC_NOT_FOUND) {
                // A 404 gets the same code as a FileNotFoundException below.
                result.status = 268435457;
            } else {
                // Any other status gets the same failure code FallbackDownloader presets.
                result.status = 268435712;
            }
            // An answer whose stream is not handed on is aborted, so its connection goes back to
            // the pool.
            if (result.stream == null) {
                get.abort();
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own catch;
            // FallbackDownloader does not retry this code.
            result.status = 268435472;
            ErrorLogger.logWarning("Out of memory loading image from " + url, e);
        } catch (MalformedURLException | IllegalArgumentException e) {
            // HttpGet reports an address it cannot take as a URI, such as one with a space, as an
            // IllegalArgumentException.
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
            // Has to stay the last catch: the IOException subclasses above would otherwise be
            // unreachable, which Java rejects.
            result.status = 268435473;
        }

        return result;
    }
}
