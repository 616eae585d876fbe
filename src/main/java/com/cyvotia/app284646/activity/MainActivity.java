package com.cyvotia.app284646.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.gallery.click.AlbumItemClickListener;
import com.cyvotia.app284646.config.AppConfig;
import com.cyvotia.app284646.config.ModuleEntry;
import com.cyvotia.app284646.components.ViewSwitcher;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.feed.FeedLoader;
import com.cyvotia.app284646.feed.listener.FeedItemClickListener;
import com.cyvotia.app284646.feed.load.FeedLoadListener;
import com.cyvotia.app284646.section.SectionClickListener;
import com.cyvotia.app284646.section.SectionListHelper;
import com.cyvotia.app284646.ui.CustomImageView;
import com.cyvotia.app284646.util.ErrorDialog;
import com.cyvotia.app284646.util.NetworkUtils;
import com.cyvotia.app284646.util.StringUtils;

/**
 * Main screen with header, sliding section drawer, album grid, feed list and an optional ad view.
 * It forwards lifecycle events to ModuleRegistry and its database holder.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onDestroy() {
		// The database holder is torn down before the registry, the reverse of the order used in
		// onCreate.
		try {
			ModuleRegistry.getInstance().getDatabaseHolder().stop(this);

			ModuleRegistry.getInstance().stop(this);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		// The ad view is detached once it was added to a layout, destroyed when it is a WebView
		// (the debug banner is an ImageView) and nulled, so refreshFeed stops reloading it.
		if (adView != null) {
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			if (adView instanceof WebView) {
				((WebView) adView).destroy();
			}
			adView = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Failures are logged, not rethrown, so super.onPause always runs; the other lifecycle
		// methods do the same.
		try {
			ModuleRegistry.getInstance().onPause(this);

			ModuleRegistry.getInstance().getDatabaseHolder().onPause(this);

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			ModuleRegistry.getInstance().onResume(this);

			ModuleRegistry.getInstance().getDatabaseHolder().onResume(this);

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			ModuleRegistry.getInstance().onStart(this);

			ModuleRegistry.getInstance().getDatabaseHolder().onStart(this);

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			ModuleRegistry.getInstance().onStop(this);

			ModuleRegistry.getInstance().getDatabaseHolder().onStop(this);

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		super.onStop();
	}

	private TextView sliderText;

	View adView;

	/**
	 * Stores the refresh button's on-screen bounds, grown by 4 pixels on each
	 * side
	 */
	static void updateRefreshBounds(CustomImageView view, Rect bounds) {
		// Example: bounds (100,20)-(140,60) become (96,16)-(144,64).
		view.getGlobalVisibleRect(bounds);
		bounds.inset(-4, -4);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.main);

			ModuleRegistry.getInstance().start(this);

			ModuleRegistry.getInstance().getDatabaseHolder().start(this);

			AppConfig config = ModuleRegistry.getInstance().getConfigHolder()
					.getConfig();

			// Set up header
			config.getHeaderStyle().applyHeader(this, config.getDisplayName());

			LinearLayout ad = (LinearLayout) findViewById(R.id.ad_marker);
			View sliderText = findViewById(R.id.slider_text);
			CustomImageView refreshButton = (CustomImageView) findViewById(R.id.slider_refresh);
			// One Rect instance is shared by the layout, touch, open and close listeners, so they
			// all see the same bounds.
			final Rect refreshBounds = new Rect();

			refreshButton.setOnLayoutListener(new ImageLayoutListener(this,
					refreshButton, refreshBounds));
			SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slider);
			slidingDrawer.setOnTouchListener(new RefreshTouchListener(this,
					refreshBounds));
			slidingDrawer
					.setOnDrawerOpenListener(new DrawerOpenListener(this,
							refreshButton, refreshBounds));
			slidingDrawer.setOnDrawerCloseListener(new DrawerCloseListener(
					this, refreshButton, refreshBounds));
			// Kept in a field so handleMessage can update the drawer text.
			this.sliderText = (TextView) sliderText;
			// The ad view exists only when the ad module is enabled; otherwise adView stays null
			// and the section listener gets null.
			if (ModuleRegistry.getInstance().getAdModule().isEnabled()) {

				adView = ModuleRegistry.getInstance().getAdModule()
						.createView(this);
				MainLayoutCallback callback = new MainLayoutCallback(
						this, ad);
				ModuleRegistry.getInstance().getAdModule()
						.attachListener(adView, callback);
			}

			final GridView gallery = (GridView) findViewById(R.id.albumview);
			gallery.setOnItemClickListener(new AlbumItemClickListener(this));

			// Set up feedview
			final ListView feed = (ListView) findViewById(R.id.feedview);
			feed.setOnItemClickListener(new FeedItemClickListener(this));

			// Receives adView, so the ad view has to be created before this call.
			SectionListHelper.setupSectionList(this, new SectionClickListener(this, adView));

			// if we're already loaded skip waiting for a feed load with that
			// id
			showProgress();
			// A saved current entry takes priority over the configured default section.
			if (ModuleRegistry.getInstance().getNavigationModule().getCurrentNavigation() != null) {
				ModuleRegistry.getInstance().getNavigationModule()
						.navigate(this,
								ModuleRegistry.getInstance()
										.getNavigationModule().getCurrentNavigation());
			} else {
				ModuleEntry defaultSection = ModuleRegistry.getInstance()
						.getConfigHolder().getConfig().getFirstModule();
				int viewId = ViewSwitcher.getViewId(defaultSection
						.getType());
				ModuleRegistry.getInstance().getNavigationModule()
						.navigate(this, defaultSection.getUrl(),
								defaultSection.getName(), viewId);
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex);

		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		// 10099 sets the drawer text, and blank text keeps the old text. Every other code goes to
		// the message module.
		if (msg.what == 10099) {
			String text = msg.getData().getString("text");
			if (!StringUtils.isBlank(text)) {
				sliderText.setText(text);
			}
		} else {
			ModuleRegistry.getInstance().getMessageModule().handleMessage(this, msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For 9001, resultCode carries RESULT_FIRST_USER plus the chosen section position; a
		// cancel (back) only makes the section shown before the html section current again.
		if (requestCode == 9001 && resultCode == RESULT_CANCELED) {
			ModuleRegistry.getInstance().getNavigationModule().restore();
		} else if (requestCode == 9001) {
			int position = resultCode - RESULT_FIRST_USER;
			ModuleEntry section = SectionListHelper.getSection(position);

			int viewId = ViewSwitcher.getViewId(section.getType());
			ModuleRegistry.getInstance().getNavigationModule()
					.navigate(this, section.getUrl(),
							section.getName(), viewId);

		}
	}

	@Override
	public void onBackPressed() {

		// go backwards if there is history
		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slider);
		// Closing an open drawer does not consume the press; history navigation still follows.
		if (slidingDrawer != null && slidingDrawer.isOpened()) {
			slidingDrawer.animateClose();
		}

		// The activity closes only when goBack returns false.
		if (!ModuleRegistry.getInstance().getNavigationModule().goBack(this)) {
			super.onBackPressed();
		}
	}

	/**
	 * Sets up refresh menu
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.context_menu, menu);
		return true;
	}

	/**
	 * Arguments are ignored; every transition from this activity runs without animation.
	 */
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(0, 0);
	}

	/**
	 * Handles any interactions with the menu
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown items return false so the framework can pass them on.
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.mnu_sections:
			final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slider);
			if (slidingDrawer != null) {
				slidingDrawer.animateOpen();
			}
			handled = true;
			break;
		case R.id.mnu_refresh:
			refreshFeed();
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * Refresh feed data
	 */
	final void refreshFeed() {
		// Progress is shown only when connected; offline, nothing loads and an error dialog
		// appears.
		if (NetworkUtils.isNetworkAvailable(this)) {
			showProgress();
			String url;
			String title;
			if (ModuleRegistry.getInstance().getNavigationModule().getCurrentNavigation() != null) {
				url = ModuleRegistry.getInstance().getNavigationModule().getCurrentNavigation().url;
				title = ModuleRegistry.getInstance().getNavigationModule().getCurrentNavigation().title;
			} else {
				ModuleEntry section = ModuleRegistry.getInstance()
						.getConfigHolder().getConfig().getFirstModule();
				url = section.getUrl();
				title = section.getName();
			}
			// An album section reloads into its grid, as FeedLoader.loadAlbum loads it; any other
			// section into the list.
			boolean album = ModuleRegistry.getInstance().getNavigationModule().getCurrentNavigation() != null
					&& ModuleRegistry.getInstance().getNavigationModule().getCurrentNavigation().id == R.id.albumview;
			FeedLoadListener loader = new FeedLoadListener(this, url,
					title, album ? R.id.albumview : R.id.feedview,
					album ? 10003 : 10001, 10007,
					false);
			FeedLoader.getInstance().fetchAsync(this, url, loader);
			// The ad reloads along with the feed, this time with no callback.
			if (adView != null) {
				ModuleRegistry.getInstance().getAdModule()
						.attachListener(adView, null);
			}
		} else {
			ErrorDialog.showError(this, "No Internet Connection");
		}
	}

	/**
	 * Swap in a progress bar and take away a refresh button
	 * 
	 */
	private final void showProgress() {
		// Both views must exist in the layout, or this throws.
		View btn = findViewById(R.id.slider_refresh);
		View progress = findViewById(R.id.slider_progress);
		progress.setVisibility(View.VISIBLE);
		btn.setVisibility(View.GONE);
	}
}
