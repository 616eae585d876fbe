/*
 * Starts the module registry and then the database holder. It then refreshes the feed at the "url"
 * extra, handing a FeedLaunchListener an intent for WebViewActivity that carries every extra of
 * the launching intent. If any step throws, the error is logged and an AudioPlayerManager is
 * bound, stopped and unbound, with failures there logged too.
 */
package com.cyvotia.app284646.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.media.audio.AudioPlayerManager;

public class FeedLaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.loading_screen);

			// Animation resource 0 sets no window animation for this screen.
			getWindow().setWindowAnimations(0);
			

			ModuleRegistry.getInstance().start(this);
			ModuleRegistry.getInstance().getDatabaseHolder().start(this);

			Intent intent = new Intent(FeedLaunchActivity.this,
					WebViewActivity.class);
			intent.putExtras(getIntent().getExtras());// pass along any
														// screen-to-screen
														// args
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// fall back to the id when no entry url was given
			String id = getIntent().getExtras().getString("id");
			// When "entry_url" is missing, the "id" extra is copied under that key. When both are
			// null, nothing is added.
			if (getIntent().getExtras().getString("entry_url") == null && id != null){
				intent.putExtra("entry_url", id);
			}
			
			final String url = getIntent().getExtras().getString(
					"url");
			ModuleRegistry.getInstance().getFeedModule().getFeedProvider()
					.refreshFeed(url, new FeedLaunchListener(this, intent));
			
		} catch (Exception ex) {
			ErrorLogger.logError(ex);

			try {
				AudioPlayerManager manager = new AudioPlayerManager();
				manager.bind();
				manager.stop();
				manager.unbind();
			} catch (Exception ex2) {
				ErrorLogger.logError(ex2);
			}
		}
	}

}
