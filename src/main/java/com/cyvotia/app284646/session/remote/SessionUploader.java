/*
 * Sends one analytics GET request built from the app configuration. buildUrl must run before send,
 * because it sets the url or turns sending off. send follows the Sendable contract: true means the
 * session can be discarded, false means it should be queued again.
 */
package com.cyvotia.app284646.session.remote;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.config.AppConfig;
import com.cyvotia.app284646.session.Sendable;
import com.cyvotia.app284646.util.Md5Hex;
import com.cyvotia.app284646.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class SessionUploader implements Sendable {
    private boolean enabled = true;
    private String url;
    
    public final void buildUrl() {
        // configuration parameters
        final AppConfig config = ModuleRegistry.getInstance().getConfigHolder().getConfig();
        // Sending is turned off when the "session.enabled" property is false or the configured
        // host is blank.
        if (!ModuleRegistry.getInstance().getConfigHolder().getProperties().getBoolean("session.enabled") || StringUtils.isBlankOrNull(config.getHost())) {
            this.enabled = false; 
        } else {
            StringBuilder builder = new StringBuilder();
            String udid = config.getDeviceId();
            int app = config.getPk();
            String build = config.getBuildPk();
            // The k parameter is the uppercase MD5 hex of a fixed prefix followed by the device id
            // and the app pk.
            String k = Md5Hex.md5Hex("SESSION_SALT_PLACEHOLDER" + udid + app).toUpperCase();

            builder.append(config.getHost());
            // The path comes from the "session.url.root" property, with a built-in default path.
            builder.append(ModuleRegistry.getInstance().getConfigHolder().getProperties().getString("session.url.root", "/analytics/log_application_download"));
            builder.append("?udid=").append(udid);
            builder.append("&app=").append(app);
            builder.append("&build=").append(build);
            builder.append("&k=").append(k);

            url = builder.toString();
        }
    }

    @Override
    public final boolean send() {
        // When sending is off, returning true lets callers discard the session instead of
        // requeueing it.
        if (!enabled) {
            return true;
        }

        DefaultHttpClient httpclient = null;
        Integer responseCode = null;
        
        try {
            httpclient = new DefaultHttpClient();

            LoggerModule.getLogger().info("Calling session api [" + url + "]");
            HttpGet get = new HttpGet(url);
            HttpResponse response = httpclient.execute(get);
            responseCode = Integer.valueOf(response.getStatusLine().getStatusCode());
            // Only status 200 counts as success. Any other status falls through to return false,
            // so the session is queued again.
            if (responseCode.intValue() == HttpStatus.SC_OK) {
                return true;
            } else {
                LoggerModule.getLogger().warn("Session api responded with [" + responseCode + "].  Session will be queued");
            }
        } catch (IOException e) {
            // send() declares no checked exceptions, so the failure is passed on unchecked.
            throw new RuntimeException(e);
        } finally {
            // The connection manager is shut down on every exit path, including the return inside
            // the try.
            httpclient.getConnectionManager().shutdown();
        }
        return false;        
    }
}
