/*
 * Holds back adapter refreshes while the list scrolls and applies a pending refresh once scrolling
 * stops.
 */
package com.cyvotia.app284646.feed;

import android.widget.AbsListView;

public final class ScrollListener
  implements AbsListView.OnScrollListener
{
  private FeedAdapter adapter;
  
  public ScrollListener(FeedAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
  
  @Override
  public final void onScrollStateChanged(AbsListView listView, int scrollState)
  {
    // Any state other than SCROLL_STATE_IDLE means the list is moving.
    if (scrollState != SCROLL_STATE_IDLE)
    {
      adapter.setRefreshEnabled(false);
    }
    else
    {
      adapter.setRefreshEnabled(true);
      // A refresh requested during the scroll is applied once, because the flag is cleared before
      // the adapter redraws.
      if (adapter.isRefreshPending())
      {
        adapter.clearRefreshPending();
        adapter.notifyDataSetChanged();
      }
    }
  }
}
