/*
 * Starts the core modules in a fixed order, logger and config first. When no splash url is
 * configured, it goes straight to MainActivity. Otherwise it shows the splash layout and preloads
 * the feed for the current navigation entry, or for the first configured module. A daemon
 * SplashWaitThread sharing the SplashAdListener caps the wait at the maximum time. Message 10001
 * sleeps out any rest of the minimum time and then goes to main, and any startup exception also
 * falls through to main.
 */
package com.cyvotia.app284646.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.navigation.HistoryEntry;
import com.cyvotia.app284646.util.StringUtils;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset on every create. handleMessage sets it again when message 10001 arrives.
		feedLoaded = false;
		
		try {
			ModuleRegistry.getInstance().getLoggerModule().start(this);
			ModuleRegistry.getInstance().getConfigHolder().start(this);
			ModuleRegistry.getInstance().getNavigationModule().start(this);

			ModuleRegistry.getInstance().getPlatformModule().start(this);
			ModuleRegistry.getInstance().getImageModule().start(this);
			ModuleRegistry.getInstance().getDatabaseHolder().start(this);
			ModuleRegistry.getInstance().getFeedModule().start(this);

			LoggerModule.getLogger().debug("Splash Activity Starting");
			getWindow().setWindowAnimations(0);

			// Splash screen, and preloading the feed
			if (!StringUtils.isBlankOrNull(ModuleRegistry.getInstance().getConfigHolder()
					.getConfig().getSplashUrl())) {
				setContentView(R.layout.splash_screen);

				// record the start time so the minimum splash time can be kept
				startTime = System.currentTimeMillis();
				
				// The time limits come from properties, defaulting to 5000 ms here and to 3000 ms
				// for the minimum in handleMessage.
				int maxMs = ModuleRegistry.getInstance().getConfigHolder().getProperties().getInt("splash.max.ms",
						5000);
	
				HistoryEntry history = ModuleRegistry.getInstance().getNavigationModule()
						.getCurrentNavigation();
				// The navigation module was started above, so a saved entry takes priority over
				// the config's first module.
				final String url = history != null ? history.url
						: ModuleRegistry.getInstance().getConfigHolder()
								.getConfig().getFirstModule().getUrl();
				
				SplashAdListener cb = new SplashAdListener(this);		
				ModuleRegistry.getInstance().getFeedModule().getFeedProvider().refreshFeed(url, cb);
	
				// stop waiting at max time
				SplashWaitThread thread = new SplashWaitThread(this, maxMs, cb);
				// The daemon flag means this thread does not hold the process open on its own.
				thread.setDaemon(true);
				thread.start();
			} else {
				goToMain();
			}
			
		} catch (Exception ex) {
			ErrorLogger.logError(ex);
			goToMain();						
		}
	}

	@Override
	protected final void handleMessage(final Message msg) {
		if (msg.what == 10001) {
			try {
				feedLoaded = true;

				int minMs = ModuleRegistry.getInstance().getConfigHolder().getProperties().getInt(
						"splash.min.ms", 3000);

				// Example: with minMs 3000 and the message arriving after 1200 ms, the thread
				// sleeps 1800 ms. Arriving after 3500 ms, it does not sleep.
				long timeSpent = System.currentTimeMillis() - startTime;
				if (timeSpent < minMs) {
					try {
						Thread.sleep(minMs - timeSpent);
					} catch (InterruptedException e) {
						// whatever just go...
					}
				}
			} catch (Exception e) {
				ErrorLogger.logError(e);
			}finally {
				// Running in finally means a failure reading properties still leads to
				// MainActivity.
				goToMain();						
			}
		}
	}

	long startTime;
	boolean feedLoaded = false;

	final void goToMain() {
		LoggerModule.getLogger().debug("Splash screen going to main...");
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		// finish removes the splash from the back stack. overridePendingTransition called right
		// after suppresses the switch animation.
		finish();

		// no anim so we can apply immediately
		overridePendingTransition(0, 0);
	}
}
