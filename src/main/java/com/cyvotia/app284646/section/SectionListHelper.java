package com.cyvotia.app284646.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.config.ModuleEntry;

/**
 * Fetches the sections from storage and sets up the ListView on the section
 * screen.
 */
public final class SectionListHelper {
	/**
	 * Holds the last adapter set up; getSection throws a NullPointerException until
	 * setupSectionList has run.
	 */
	private static SectionAdapter sectionAdapter;

	/**
	 * Setup the section list view from the stored sections.
	 * 
	 * @param activity
	 *            Main activity
	 * @param listener
	 *            handles clicks on the section entries
	 */
	public final static void setupSectionList(final Activity activity,
			final SectionClickListener listener) {
		ListView listView = (ListView) activity.findViewById(R.id.section_list);
		sectionAdapter = new SectionAdapter(activity);
		listView.setAdapter(sectionAdapter);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Reads from the adapter's own copy of the sections.
	 */
	public final static ModuleEntry getSection(int pos) {
		return (ModuleEntry) sectionAdapter.getItem(pos);
	}

}
