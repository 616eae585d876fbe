/*
 * Launches through the splash screen to MainActivity and checks what the configuration and first
 * feed produce: the title text, five drawer sections from News to Contact, three entries in the
 * feed list, and a config.json cached in the app's files directory.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvotia.app284646.config.ModuleEntry;

import java.io.File;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void splashReachesMainWithConfiguredTitleSectionsAndFirstFeed() {
		Activity main = startMain();

		assertEquals("Cyvotia Demo", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		AdapterView<?> sections = main.findViewById(R.id.section_list);
		assertEquals(5, sections.getCount());
		assertEquals("News", ((ModuleEntry) sections.getItemAtPosition(0)).getName());
		assertEquals("Contact", ((ModuleEntry) sections.getItemAtPosition(4)).getName());
		assertEquals(3, ((AdapterView<?>) main.findViewById(R.id.feedview)).getCount());
		// The cached file shows that the configuration was downloaded rather than only read from
		// the assets.
		assertTrue("live config cached", new File(app.getFilesDir(), "config.json").exists());
	}
}
