/*
 * Shows one feed entry. onCreate looks up the feed and the entry from the url and entry_url
 * extras. It either hands off to another activity (a YouTube link, or a geotagged entry with no
 * content, which is shown on a map) or builds an HTML page and loads it into the WebView. That
 * page combines the app CSS, section snippets, a styled header, media buttons and linkified
 * content. Links in the page go through LinkWebViewClient to the audio, video, map and link
 * handlers, which share this activity's package-private audio fields; a missing feed URL or entry,
 * or any failure, returns to MainActivity.
 */
package com.cyvotia.app284646.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.ads.AdLoadListener;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.config.ModuleEntry;
import com.cyvotia.app284646.feed.FeedUtils;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.link.LinkWebViewClient;
import com.cyvotia.app284646.link.UrlIntents;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.media.audio.AudioPlayerManager;
import com.cyvotia.app284646.util.DateFormats;
import com.cyvotia.app284646.util.ErrorDialog;
import com.cyvotia.app284646.util.StreamUtils;
import com.cyvotia.app284646.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {
	
	/**
	 * Message codes posted by AudioPlayerListener; each message carries a seek bar position under
	 * the "progress" key.
	 */
	static final int MEDIA_PROGRESS = 10001;
	static final int MEDIA_BUFFER = 10002;
	
    private WebView webView;
    private final FeedUtils feedManager = new FeedUtils();
    private String entryUrl;
    private String feedUrl;
    
    // ad view
    View adView;
    
    // audio
    private UrlIntents linkHelper;
    /**
     * Created in initAudioPlayer only when the entry has playable audio, so it stays null
     * otherwise; onDestroy clears it.
     */
    AudioPlayerManager audioPlayer;
    /**
     * True while the audio bar is on screen. AudioLinkListener sets it, hideAudioBar clears it,
     * and the play, pause and close listeners do nothing while it is false.
     */
    boolean audioBarVisible = false;
    /**
     * While true, AudioPlayerListener drops playback progress updates.
     */
    boolean seeking = false;
    /**
     * Set in onCreate; it stays null when the lookup fails, which onCreateOptionsMenu checks.
     */
    Entity entry;
    /**
     * Stays null unless initAudioPlayer ran, which is why handleMessage checks it.
     */
    SeekBar seekBar = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.feed_web_view);
            // The registry and its database holder are started before any of the lookups below use
            // them.
            ModuleRegistry.getInstance().start(WebViewActivity.this);
            ModuleRegistry.getInstance().getDatabaseHolder().start(WebViewActivity.this);

            webView = (WebView) findViewById(R.id.feed_entry_webview);
            linkHelper = new UrlIntents();
            
            WebSettings webSettings = webView.getSettings();
            // JavaScript must be on for any JS snippet configured for the section to run in the
            // page.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginsEnabled(true);
            webSettings.setGeolocationEnabled(true);
            
            // With no extras at all, getExtras returns null, the next line throws, and the catch
            // returns to MainActivity.
            Bundle extras = getIntent().getExtras();
            
            feedUrl = extras.getString("url");
            entryUrl = extras.getString("entry_url");
            
            // Get entry details
            LoggerModule.getLogger().debug("Loading entry for URL " + entryUrl);
            
            Feed feed = ModuleRegistry.getInstance().getFeedModule().getFeedProvider().findFeed(feedUrl);
            
            // With no feed URL, or with no entry found for it, the activity goes straight back to
            // MainActivity.
            if (feedUrl != null) {
                this.entry = ModuleRegistry.getInstance().getFeedModule().getFeedProvider().findEntity(feed.getUrl(), entryUrl);

                if (this.entry != null) {
                	Entity entry = this.entry;
                	
                	// youtube videos are handled a little differently
                	boolean openInWebView = true;
                	// The check is case-insensitive and matches only the http watch form of the
                	// link. Request code 9000 makes onActivityResult finish this activity when the
                	// launched viewer returns.
                	if ((!StringUtils.isBlankOrNull(entry.getLink())) && (entry.getLink().toLowerCase().contains("http://www.youtube.com/watch"))) {
                		openInWebView = false;
                		Intent i = UrlIntents.buildViewIntent(WebViewActivity.this, entry.getLink());
                		
                		if (i != null) {
                			startActivityForResult(i, 9000);
                		}
                	}
                	
                	// geotagged items are different: if the entry has no content
                	// to show, we just show a map instead. if there IS content
                	// we show it like normal with a "view map" button at the top.
                	if ((openInWebView) && (!StringUtils.isBlankOrNull(entry.getGeoPointLat()))) {
                		// Example: with lat set and blank content, the map opens instead; with lat
                		// set and some content, the web page is kept and gets a map button in its
                		// header.
                		if (StringUtils.isBlankOrNull(entry.getContent())) {
                			openInWebView = false;
                			Intent i = new Intent(WebViewActivity.this, MapViewActivity.class);
                			i.putExtra("lat", entry.getGeoPointLat());
                			i.putExtra("long", entry.getGeoPointLong());
                			i.putExtra("caption", entry.getTitle());
                			startActivityForResult(i, 9000);
                		}
                	}
                	
                	if (openInWebView) {
                		StringBuilder buf = new StringBuilder();
                		
                		// The player is set up before the page loads, so AudioLinkListener finds
                		// audioPlayer and seekBar ready; the entry URL is passed as the page URL.
                		if (!StringUtils.isBlankOrNull(this.entry.getPlayableAudioUrl())) {
                			initAudioPlayer(this.entryUrl);
                		}
                		
                		// styles for header components
                		buf.append("<style>");
                		// All three header styles use the config's row title color; only the font
                		// sizes differ.
                		buf.append("#cyvotia-header-title {font-size:16pt;color:").append(ModuleRegistry.getInstance().getConfigHolder().getConfig().getHeaderStyle().getRowTitleColorText()).append("}");
                		buf.append("#cyvotia-header-author {font-size:12pt;color:").append(ModuleRegistry.getInstance().getConfigHolder().getConfig().getHeaderStyle().getRowTitleColorText()).append("}");
                		buf.append("#cyvotia-header-date {font-size:10pt;color:").append(ModuleRegistry.getInstance().getConfigHolder().getConfig().getHeaderStyle().getRowTitleColorText()).append("}");
                		buf.append("</style>");
                		
                		// header components
                		if (!StringUtils.isBlankOrNull(entry.getTitle())) {
                      		// Title and author are HTML-escaped because they are inserted as text
                      		// into the page markup.
                      		buf.append("<p id='cyvotia-header-title'>").append(TextUtils.htmlEncode(entry.getTitle())).append("</p>");
                		}
                		
                		if (!StringUtils.isBlankOrNull(entry.getAuthorName())) {
                      		buf.append("<p id='cyvotia-header-author'>").append(TextUtils.htmlEncode(entry.getAuthorName())).append("</p>");
                		}
                		
                		if (entry.getPubdate() != null) {
                      		buf.append("<p id='cyvotia-header-date'>").append(DateFormats.dateTimeFormat.format(entry.getPubdate())).append("</p>");
                		}
                		
                		// media type buttons header components
                		if (!StringUtils.isBlankOrNull(entry.getPlayableAudioUrl())) {
                			// AudioLinkListener and MapLaunchListener never read the URL they
                			// receive, so only the scheme of these links matters and the host text
                			// is arbitrary.
                			buf.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>").append(getString(R.string.button_audio)).append("</span></a>");
                		}
                		
                		if (!StringUtils.isBlankOrNull(entry.getPlayableVideoUrl())) {
                			buf.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>").append(getString(R.string.button_video)).append("</span></a>");
                		}
                		
                		if (!StringUtils.isBlankOrNull(entry.getGeoPointLat())) {
                			buf.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>").append(getString(R.string.button_map)).append("</span></a>");
                		}
                		
                		// pull off the content
                		String feedContent = entry.getContent();
                		
                		// replace all newlines with spaces
                		// if we don't do this, carriage returns may be converted
                		// to HTML <br/> tags, or just ignored, and we lose the
                		// presumed paragraph breaks.
                		feedContent = feedContent.replaceAll("\n", " ");
                		
                		// linkify the text: we use Html.fromHtml() to strip tags
                		// first, reading our content back into a Spanned,
                		// create a SpannableString which we'll linkify, and
                		// if that works, get HTML back out; without links the
                		// Spanned's own HTML is used, so no script markup is kept
                		Spanned feedSpanned = Html.fromHtml(feedContent);
                		// toString drops every span, so the linkified version is rebuilt from
                		// plain text and keeps only the links, not the content's other formatting.
                		SpannableString feedSpannable = new SpannableString(feedSpanned.toString());
                		
                		// Example: content containing a web address or an email gets link spans,
                		// and the linkified HTML is used. Content with neither keeps the formatted
                		// HTML from the Spanned.
                		if (Linkify.addLinks(feedSpannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
                			feedContent = Html.toHtml(feedSpannable);
                		} else {
                			feedContent = Html.toHtml(feedSpanned);
                		}
                		
                		buf.append(feedContent);
                		
                		StringBuilder page = new StringBuilder();
                		
                		
                		// in stays null until open succeeds, so the finally block closes only a
                		// stream that was actually opened.
                		InputStream in = null;
                		try {
                		    in = getAssets().open("main.css");
                            // If main.css can't be read, neither the CSS nor the link client is
                            // set, and the page loads with the WebView's default link handling.
                            String css = StreamUtils.readText(in, "UTF-8");

                           	page.append("<style>").append(css).append("</style>");
                           	
                           	WebViewClient viewClient = new LinkWebViewClient(
                           			new AudioLinkListener(WebViewActivity.this),
                           			new WebVideoOpener(WebViewActivity.this, WebViewActivity.this, entry),
                           			new MapLaunchListener(WebViewActivity.this, WebViewActivity.this, entry),
                           			new LinkClickHandler(WebViewActivity.this)
                           			);
                           	webView.setWebViewClient(viewClient);
                		}
                        catch (IOException eio) {
                        	ErrorLogger.logError(eio);
                        }
                		finally {
                		    try {
                		        if (in != null) {
                	    		    in.close();
                		        }
                		    }
                		    catch (IOException eio) {
                            	ErrorLogger.logError(eio);
                		    }
                		}
                        
                        // add any custom snippets configured for this feed's section
                        ModuleEntry section = (ModuleEntry) ModuleRegistry.getInstance().getConfigHolder().getConfig().getModulesMap().get(feedUrl);
                        // Snippets are looked up by feed URL in the config's modules map and
                        // appended as-is. They go after the CSS and before the entry markup.
                        if (section != null) {
                        	if (!StringUtils.isBlank(section.getCssSnippet())) {
                        		page.append(section.getCssSnippet());
                        	}
                        	if (!StringUtils.isBlank(section.getJsSnippet())) {
                        		page.append(section.getJsSnippet());
                        	}
                        }
                        
                        // The final order is CSS, section snippets, then the header styles,
                        // header, buttons and content built in buf.
                        page.append(buf);
                        final LinearLayout layout = (LinearLayout) findViewById(R.id.web_ad_marker);
                        // The ad view is created now but is added to the web_ad_marker layout only
                        // when AdViewAttachListener hears that the ad has loaded.
                        if(ModuleRegistry.getInstance().getAdModule().isEnabled()){
                        	adView = ModuleRegistry.getInstance().getAdModule().createView(this); 
                    		AdLoadListener l = new AdViewAttachListener(WebViewActivity.this, layout);
                    		ModuleRegistry.getInstance().getAdModule().attachListener(adView, l);
                    	}
                        // need to give the baseURL as the feed URL so that relative image paths load
                        webView.loadDataWithBaseURL(feed.getBaseUrl(), page.toString(), "text/html", "utf-8", null);
                	}
                } else {
                	// No entry matched entryUrl in this feed.
                	openMainActivity();
                }
            } else {
            	// The intent had no url extra.
            	openMainActivity();
            }
        }
        catch (Exception e) {
            // Any exception during setup is logged and the user is sent back to MainActivity
            // instead of seeing a half-built page.
            ErrorLogger.logError(e);
            openMainActivity();
        }
    }
    
    @Override
    public void onBackPressed() {
    	// Without a section extra, back opens MainActivity instead of finishing to whatever
    	// launched this activity.
    	String section = getIntent().getExtras().getString("section");
    	
    	if (StringUtils.isBlank(section)) {
    		openMainActivity();
    	} else {
    		super.onBackPressed();
    	}
    }
    
    /**
     * Starts MainActivity with the NO_ANIMATION flag and a zero pending transition, then finishes
     * this activity so it leaves the back stack.
     */
    private final void openMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(mainIntent);
        finish();
    }
    
	/**
	 * Slides the bar up and lets FadeOutListener deal with the view when the animation ends. The
	 * flag is cleared and polling is stopped at once, not when the animation ends. While the bar
	 * is hidden this does nothing.
	 */
	final void hideAudioBar() {
		if (audioBarVisible) {
			View audioPlayer = findViewById(R.id.audio_player);
			Animation a = AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.slide_up);
			a.setAnimationListener(new FadeOutListener(this, audioPlayer));
			a.setFillAfter(true);
			
			audioPlayer.startAnimation(a);

			audioBarVisible = false;
			this.audioPlayer.stopPolling();
		}
	}
	
	/**
	 * Builds the player, wires the audio bar's buttons and seek bar to it, and starts the bar in
	 * the loading state with the spinner shown. Returns whether setup finished. On an exception,
	 * audioPlayer may already be assigned while the listeners are not.
	 */
	private final boolean initAudioPlayer(final String url) {
		boolean inited = false;
		try {
            audioPlayer = new AudioPlayerManager();
    		View audioBar = findViewById(R.id.audio_player);
    		ImageView playButton = (ImageView) audioBar.findViewById(R.id.audiobar_play);
    		ImageView pauseButton = (ImageView) audioBar.findViewById(R.id.audiobar_pause);
    		ImageView closeButton = (ImageView) audioBar.findViewById(R.id.audiobar_close);
    		ProgressBar progressSpinner = (ProgressBar) audioBar.findViewById(R.id.audiobar_spinner);
    		seekBar = (SeekBar) audioBar.findViewById(R.id.audiobar_progress);
    		
    		progressSpinner.setVisibility(View.VISIBLE);
    		playButton.setVisibility(View.GONE);
    		pauseButton.setVisibility(View.GONE);
    		
            // The player gets the feed URL, the entry title, the entry page URL and the playable
            // audio URL, plus the listener that drives the bar's spinner and buttons.
            audioPlayer.initialize(WebViewActivity.this, feedUrl, entry.getTitle(), url, entry.getPlayableAudioUrl(), new AudioPlayerListener(WebViewActivity.this, progressSpinner, playButton, pauseButton));
			
			seekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(WebViewActivity.this));
			playButton.setOnClickListener(new PlayClickListener(WebViewActivity.this));
			pauseButton.setOnClickListener(new PauseClickListener(WebViewActivity.this));
			closeButton.setOnClickListener(new AudioCloseClickListener(WebViewActivity.this));
            inited = true;
        }
        catch (Exception ex) {
        	ErrorLogger.logError(ex);
        }
		
		return (inited);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // inflate the context menu, then disable the items that need
        // a link on the Entry object we're viewing.
        getMenuInflater().inflate(R.menu.entry_context_menu, menu);
        
        // Items are disabled by position 0 and 1, not by id, so their order in entry_context_menu
        // decides which two are affected.
        if ((entry == null) || (StringUtils.isBlankOrNull(entry.getLink()))) {
        	menu.getItem(0).setEnabled(false);
        	menu.getItem(1).setEnabled(false);
        }
        
        return true;
    }    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
        case R.id.mnu_share:
        	// The share text is built from share_content using the entry title, the entry link and
        	// the app's display name.
        	String title = ModuleRegistry.getInstance().getConfigHolder().getConfig().getDisplayName();
        	Intent i = new Intent(android.content.Intent.ACTION_SEND);
        	i.setType("text/plain");
        	i.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.share_title));
        	i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getLink(), title));
        	i.putExtra(android.content.Intent.EXTRA_SUBJECT, entry.getTitle());
        	startActivity(Intent.createChooser(i, "Share"));
            handled = true;
            break;
        case R.id.mnu_link:
        	// When openUrl returns false, the link is shown in an error dialog and the item is
        	// reported as unhandled.
        	if (UrlIntents.openUrl(this, entry.getLink())) {
        		handled = true;
        	} else {
                ErrorDialog.showError(this, getString(R.string.url_link_error_message) + ": " + entry.getLink());
        	}
            break;
        }

        return handled;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// when a child activity started for this entry exits, we exit too.
		if (requestCode == 9000) {
			// Both the YouTube launch and the map launch in onCreate use request code 9000, so
			// returning from either one closes this entry too.
			finish();
		}
	}

	@Override
    protected void onDestroy() {
		// hideAudioBar runs first, while audioPlayer is still set, since it calls stopPolling;
		// stopIfIdle is called before the reference is dropped.
		hideAudioBar();
		if (audioPlayer != null) {
			audioPlayer.stopIfIdle();
			audioPlayer = null;
		}
    	
		// The WebView is removed from its parent before destroy() and the field is cleared
		// afterwards.
		final ViewGroup webParent = (ViewGroup) webView.getParent();
	    webParent.removeView(webView);
	    webView.destroy();
	    webView = null;
	    
	    if (adView != null) {
		    final ViewGroup adParent = (ViewGroup) adView.getParent();
		    if (adParent != null) {
		        adParent.removeView(adView);
		    }
		    // Only an ad that is a WebView gets destroy(); other view types are just detached.
		    if (adView instanceof WebView) {
		        ((WebView) adView).destroy();
		    }
		    adView = null;
	    }
	    
	    super.onDestroy();
    }
    
	@Override
	protected final void handleMessage(Message message) {
    	// Both cases read the "progress" int that AudioPlayerListener put into the message's data
    	// bundle. The primary track shows playback and the secondary track shows buffering.
    	// Messages that arrive while seekBar is still null are ignored.
    	switch (message.what) {
    	case MEDIA_PROGRESS:
    		// Update the seek bar
        	if (seekBar != null) {
		    	int progress = message.getData().getInt("progress");
		    	seekBar.setProgress(progress);
        	}
    		break;
    	case MEDIA_BUFFER:
    		// Update the buffer bar
    		LoggerModule.getLogger().debug("Buffer update " + message.getData().getInt("progress"));
        	if (seekBar != null) {
	    		int progress = message.getData().getInt("progress");
                seekBar.setSecondaryProgress(progress);
        	}
        	break;
    	}
    }

}
