/*
 * Opens the html "About" section from MainActivity and builds the PhoneGapTabActivity it starts
 * for a result. It then follows that activity's tab into PhoneGapActivityGroup, whose embedded
 * page must show a JavaScript-enabled WebView with the About page. The EmbeddingHost shadow does
 * LocalActivityManager's launching so the embedded activity exists under Robolectric. Choosing
 * another section in the html screen finishes it with a result code that the test hands back to
 * MainActivity, which must then load Updates; a cancel must leave Updates current.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app284646.feed.FeedEntryAdapter;
import com.cyvotia.app284646.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app284646.phonegap.PhoneGapTabActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Job 12: the html section's page in PhoneGapTabActivity; another section chosen there returns to MainActivity. */
@Config(shadows = HtmlSectionTest.EmbeddingHost.class)
public class HtmlSectionTest extends AppTest {

	/**
	 * The system's part of LocalActivityManager (ActivityThread can't launch an embedded activity under
	 * Robolectric): creates and resumes the activity without a window of its own and hands back its window.
	 */
	@Implements(LocalActivityManager.class)
	public static class EmbeddingHost {
		/**
		 * Activities by the id they were started under, so getActivity returns the instance the
		 * group embedded.
		 */
		private final Map<String, Activity> started = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Loads the intent's component class by name; asSubclass throws ClassCastException if
			// it is not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
			started.put(id, activity);
			// Returning the activity's window lets the group attach its decor view, which the test
			// checks below.
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}

	@Test
	public void htmlSectionShowsItsPageAndChosenSectionOpensInMain() {
		Activity main = startMain();
		shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(3); // About
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The main screen starts the html section for a result with this request code; the same
		// intent is used below to deliver the result.
		assertEquals(9001, started.requestCode);

		PhoneGapTabActivity html = Robolectric.buildActivity(PhoneGapTabActivity.class, started.intent).setup().get();
		assertEquals("About", ((TextView) html.findViewById(R.id.slider_text)).getText().toString());
		// The tab host starting its tab's activity is the system's part (Robolectric's TabHost only keeps the intent).
		Intent tab = shadowOf(shadowOf(html.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityGroup group = Robolectric.buildActivity(PhoneGapActivityGroup.class, tab).setup().get();
		Activity page = group.getLocalActivityManager().getActivity("PhoneGapActivity");
		// The page's decor view must be parented by the group's content view, which shows that the
		// returned window was attached.
		assertSame(group.findViewById(android.R.id.content), page.getWindow().getDecorView().getParent());
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:8284/pages/about.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		shadowOf((ListView) html.findViewById(R.id.section_list)).performItemClick(1); // Updates
		assertTrue(html.isFinishing());
		// The expected code is RESULT_FIRST_USER plus the position clicked, here 1.
		assertEquals(Activity.RESULT_FIRST_USER + 1, shadowOf(html).getResultCode());
		// Robolectric does not pass results between separately built activities, so the result is
		// delivered to main by hand.
		shadowOf(main).receiveResult(started.intent, shadowOf(html).getResultCode(), null);

		AdapterView<?> feed = main.findViewById(R.id.feedview);
		// Waits until the adapter is a FeedEntryAdapter for Updates and has rows; a non-empty
		// check alone could pass while the News list is still showing.
		runUntil(() -> feed.getAdapter() instanceof FeedEntryAdapter
				&& ((FeedEntryAdapter) feed.getAdapter()).getFeedUrl().endsWith("/feeds/updates.xml") && feed.getCount() > 0, 10000);
		assertEquals(2, feed.getCount());
		assertEquals("Updates", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

		// back from the html section (a cancel, as no section was chosen) leaves Updates current
		shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(3);
		// RESULT_CANCELED models leaving the html screen with back; the current navigation must
		// not change.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("Updates", ModuleRegistry.getInstance().getNavigationModule().getCurrentNavigation().title);
		assertEquals("Updates", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
	}
}
