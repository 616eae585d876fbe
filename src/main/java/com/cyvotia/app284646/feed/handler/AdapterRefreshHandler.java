/*
 * Message handler that redraws the adapter's list at once when refreshing is enabled, and
 * otherwise only marks a pending refresh on the adapter so it can be applied once refreshing is
 * turned back on.
 */
package com.cyvotia.app284646.feed.handler;

import android.os.Message;

import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.feed.FeedAdapter;
import com.cyvotia.app284646.messaging.MessageHandler;

public final class AdapterRefreshHandler implements MessageHandler {

    private FeedAdapter adapter;

    public AdapterRefreshHandler(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(BaseActivity activity, Message m) {
        if (adapter.isRefreshEnabled()) {
            adapter.notifyDataSetChanged();
        }
        else {
            adapter.setRefreshPending();
        }
    }
}
