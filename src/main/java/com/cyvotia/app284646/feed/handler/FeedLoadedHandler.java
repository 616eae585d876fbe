/*
 * Handles the message sent when a feed has been loaded: it reads the URL and view ids from the
 * message, swaps the section's progress indicator for its refresh control, fetches the stored feed
 * by URL, and hands its entries to the adapter before attaching the adapter to the list. The view
 * switcher moves to this feed's page, or to the error view when no feed is stored, only when the
 * page index is not negative.
 */
package com.cyvotia.app284646.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.feed.FeedAdapter;
import com.cyvotia.app284646.feed.ScrollListener;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.messaging.MessageHandler;

import java.util.List;

public final class FeedLoadedHandler implements MessageHandler {
    private FeedAdapter adapter;

    /**
     * Index to the view pager so that we can display the feed if we successfully load it.
     */
    private int pageIndex;

    private ScrollListener scrollListener;

    public FeedLoadedHandler(FeedAdapter adapter, int index) {
        this.adapter = adapter;
        this.pageIndex = index;
    }

    @Override
    public final void handleMessage(BaseActivity activity, Message m) {
        final Bundle data = m.getData();
        final String url = data.getString("url");
        final int viewId = data.getInt("view");
        final int sectionViewId = data.getInt("section_view");

        LoggerModule.getLogger().info("Feed [" + url + "] loaded");

        AbsListView feedListView = (AbsListView) activity.findViewById(viewId);
        View section = activity.findViewById(sectionViewId);

        // The refresh and progress views are looked up inside the section and may be absent there,
        // hence the null checks.
        View refreshButton = section.findViewById(R.id.slider_refresh);
        if (refreshButton != null) {
            refreshButton.setVisibility(View.VISIBLE);
        }
        View progressBar = section.findViewById(R.id.slider_progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // The feed is read back from the provider by URL; null means there is no stored feed for it.
        final Feed feed = ModuleRegistry.getInstance().getFeedModule().getFeedProvider().findFeed(url);

        // A new listener wrapping the adapter is built on every message, replacing the one from an
        // earlier message.
        scrollListener = new ScrollListener(adapter);
        feedListView.setOnScrollListener(scrollListener);

        if (feed != null) {
            adapter.setFeed(feed);
            adapter.setFeedUrl(url);
            List<Entity> entries = feed.getEntries();
            // An empty or null entry list is only warned about; it is still set, and getCount then
            // reports zero rows.
            if (entries == null || entries.size() == 0) {
                LoggerModule.getLogger().warn("No entries for feed [" + url + "]");
            }
            adapter.setEntries(entries);

            // Clear previous images
            adapter.reset();
            adapter.notifyDataSetChanged();
            feedListView.setAdapter(adapter);

            // only change pager page if an index is supplied
            if (pageIndex >= 0) {
                ModuleRegistry.getInstance().getViewSwitcher().showView(pageIndex);
            }
        }
        else {
            LoggerModule.getLogger().error("No reference for feed [" + url + "]");
            if (pageIndex >= 0) {
                ModuleRegistry.getInstance().getViewSwitcher().showView(R.id.errorview);
            }
        }
    }
}
