package com.cyvotia.app284646.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.config.ModuleEntry;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.components.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes any open drawer, then opens the section at the clicked position.
 */
public class SectionClickListener implements AdapterView.OnItemClickListener {
	protected Activity activity;

	public SectionClickListener(final Activity activity, View adView) {
		this.activity = activity;
		// Copies the sections from the same config map as SectionAdapter, so a click position maps
		// to the row shown while the config is unchanged.
		sections = new ArrayList(ModuleRegistry.getInstance()
				.getConfigHolder().getConfig().getModulesMap().values());
		this.adView = adView;
	}

	private View adView;
	private List sections;

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		final SlidingDrawer drawer = (SlidingDrawer) activity
				.findViewById(R.id.slider);
		// The drawer and the ad view are optional, and either may be absent from the current screen.
		if (drawer != null) {
			drawer.close();
		}
		if (adView != null) {
			ModuleRegistry.getInstance().getAdModule().attachListener(adView, null);
		}
		selectEntry((ModuleEntry) this.sections.get(position), position);
	}

	protected void selectEntry(final ModuleEntry entry, final int position) {
		// Maps the entry's type to the view id that the navigation module opens the section in.
		final int viewId = ViewSwitcher.getViewId(entry.getType());

		ModuleRegistry.getInstance().getNavigationModule().navigate(
				(BaseActivity) activity, entry.getUrl(),
				entry.getName(), viewId);
	}
}
