/*
 * Builds the application configuration for the component lifecycle: it loads the app.conf
 * properties, reads config.json from the assets and, when config.live.enabled is set, passes the
 * host and build key from that asset config to a cached source that can refresh it through a
 * fallback pair of downloaders. Callers read the result through getConfig and getProperties. Both
 * return null before the first load and again after release.
 */
package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.config.AppConfig;
import com.cyvotia.app284646.config.AppConfProperties;
import com.cyvotia.app284646.config.AssetConfigSource;
import com.cyvotia.app284646.config.CachedConfigSource;
import com.cyvotia.app284646.download.FallbackDownloader;
import com.cyvotia.app284646.download.HttpDownloader;
import com.cyvotia.app284646.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

/**
 * Maintains an in-memory reference to the application configuration.
 */
public final class ConfigHolder extends LifecycleComponent {
	/**
	 * When live config is on, the cached source's result replaces this value, so the asset copy
	 * only supplies the host and build key.
	 */
	private AppConfig config;
	
	/**
	 * @see FallbackDownloader
	 */
	private FallbackDownloader downloader;

	/**
	 * @see AppConfProperties
	 */
	private AppConfProperties properties;
	
	public ConfigHolder() {
		super();
	}
	
	@Override
	protected final boolean load(Context context) throws IOException, JSONException {
		// Skips reloading while both config and properties are still held. Release clears them, so
		// the next load rebuilds both.
		if (config == null || properties == null) {
			properties = AppConfProperties.getInstance();
			properties.load(context);
			
			//--------------------------
			// Asset sourcce config.
			//--------------------------
			config = new AssetConfigSource("config.json").load(context);
			
			//-------------------------------------------------------
			// Cached sourcce config and downloaders.
			//-------------------------------------------------------
			if (properties.getBoolean("config.live.enabled")) {
				String host = config.getHost();
				String buildPk = config.getBuildPk();
				CachedConfigSource cachedSrc = new CachedConfigSource("config.json", 
						host, buildPk);
				
				// The cached source is created first, then given its downloader and maximum age,
				// and its load is called last.
				cachedSrc.onCreate(context);
				
				downloader = new FallbackDownloader(new HttpDownloader(context),
						new UrlDownloader(context));
				downloader.init(context);
				
				cachedSrc.setDownloader(downloader);
				// When config.max.life is absent, the age passed is -1.
				cachedSrc.setMaxAgeMinutes(properties.getLong("config.max.life", -1));
			
				config = cachedSrc.load(context);
			}
		}
		
		return true;
	}
	
	@Override
	protected final void release(Context context) {
		properties = null;
		config = null;
		
		// The downloader is only assigned when live config was enabled during an earlier load.
		if (downloader != null) {
			downloader.destroy(context);
		}
	}
	

	/**
	 * @see AppConfig
	 */
	public final AppConfig getConfig() {
		return this.config;
	}

	public final AppConfProperties getProperties() {
		return properties;
	}
	
}
