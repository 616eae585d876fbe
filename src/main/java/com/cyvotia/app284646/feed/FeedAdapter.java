/*
 * Base list adapter for feed entries: subclasses supply the row layout and text binding through
 * four abstract hooks, while getView itself handles each row's image. It prefers the thumbnail
 * URL, falls back to the full image URL, looks that URL up in the shared image cache, and shows
 * the drawable only when it is loaded, not recycled and large enough; otherwise it asks the cache
 * to load it, at most once per URL until reset or a recycled bitmap clears the mark. Two
 * synchronized flags let a refresh be held back and remembered as pending.
 */
package com.cyvotia.app284646.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.util.IntRange;
import com.cyvotia.app284646.util.StringUtils;
import com.cyvotia.app284646.cache.CacheErrors;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.image.cache.ImageCacheRef;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.ui.ViewHolder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class FeedAdapter extends BaseAdapter {
    /**
     * When some new entries are available we may want to keep this list of entries the same until we are ready for the
     * underlying adapter to be refreshed.  This flag controls that operation.
     */
    private boolean refreshEnabled = true;
    /**
     * A refresh notification may arrive while refreshing is disabled.  This variable keeps track of when a
     * notification like that occurs.
     */
    private boolean refreshPending = false;
    protected Context context;
    private ResultCallback imageListener;

    /**
     * Used for Feed entries that have images, keep track of what images have been requested already, so that we can
     * request the image once, then show it over and over from memory after the initial transfer.
     */
    private Set<String> requestedImages;


    /**
     * Backing list; null is treated as empty by getCount and getItem, so no rows are requested
     * from getView while it is null.
     */
    private List<Entity> entries;
    private Feed feed;
    private String feedUrl;

    private LayoutInflater inflater;

    public FeedAdapter(Context context, ResultCallback imageListener) {
        this.inflater = LayoutInflater.from(context);
        this.imageListener = imageListener;
        requestedImages = new TreeSet<String>();
        this.context = context;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    public Object getItem(int position) {
        return entries == null ? null : entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Forgets which image URLs were requested, so the next getView for each row asks the cache
     * again for images it lacks; entries and cached images are left as they are.
     */
    public final void reset() {
        LoggerModule.getLogger().info("Adapter reset");
        if (requestedImages != null) {
            requestedImages.clear();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Entity entity = entries.get(position);

        ViewHolder holder;
        View view;
        // With no recycled row, a new one is inflated, its holder filled by initHolder and
        // findImageView, the image hidden, and the holder stored as the view tag; recycled rows
        // get their holder back from that tag.
        if (convertView == null) {
            view = createItemView(inflater);
            holder = new ViewHolder();
            initHolder(view, holder);
            holder.imageView = findImageView(view);
            holder.imageView.setVisibility(View.GONE);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.entity = entity;

        // A failure in the subclass binding is only logged, so the image handling below still runs
        // and the row is still returned.
        try {
            bindEntity(holder, entity);
        }
        catch (Exception e) {
            ErrorLogger.logError(e);
        }

        // Process the image view
        String feedImageUrl = entity.getThumbnailUrl();
        // The thumbnail wins; the full image URL is used only when the thumbnail URL is blank or
        // null.
        if (StringUtils.isBlankOrNull(feedImageUrl)) {
            feedImageUrl = entity.getImageUrl();
        }
        if (!StringUtils.isBlankOrNull(feedImageUrl)) {
            LoggerModule.getLogger().debug("Feed entry has image [" + feedImageUrl + "]");

            ImageCacheRef ref = (ImageCacheRef) ModuleRegistry.getInstance().getImageModule().getImageCache().get(feedImageUrl);

            boolean haveImage = true;
            if (ref == null || ref.getDrawable() == null) {
                haveImage = false;
            }
            else {
                // A recycled bitmap counts as missing, and its URL is dropped from requestedImages
                // so the request branch below fires again in this same call.
                if (ref.getDrawable().isBitmapRecycled()) {
                    haveImage = false;
                    requestedImages.remove(feedImageUrl);
                }
            }
            if (haveImage) {

                IntRange dimensions = ref.getDimensions();
                int dimSum = dimensions.minValue + dimensions.maxValue;

                // Example: dimension values 60 and 30 sum to 90, so the image stays hidden; 60 and
                // 40 sum to 100 and it is shown.
                if (dimSum >= 100) {
                    // Use only if the sum of height and width is at least 100
                    haveImage = true;
                }
                else {
                    haveImage = false;
                    LoggerModule.getLogger().debug("image is too small [" + dimSum + "], ");
                }
            }

            // Clearing first matters because a recycled row may still hold the previous entry's
            // picture.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setVisibility(View.GONE);

            if (haveImage) {
                holder.imageView.setImageDrawable(ref.getDrawable());
                holder.imageView.setVisibility(View.VISIBLE);
            }
            else if ((ref != null) && !requestedImages.contains(feedImageUrl)) {
                LoggerModule.getLogger().debug("No image for [" + feedImageUrl + "], last result was [" + CacheErrors.describe(ref.getResult()) + "]. Requesting...");
                requestedImages.add(feedImageUrl);
                ModuleRegistry.getInstance().getImageModule().getImageCache().loadItem(feedImageUrl, imageListener);
            }
            else if (ref == null) {
                LoggerModule.getLogger().error("No cache record for [" + feedImageUrl + "].  This should not happen. Check the cache factory for this type.");
            }
        }
        else {
            LoggerModule.getLogger().debug("Feed entry has NO image");
            holder.imageView.setImageBitmap(null);
            holder.imageView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The flags are read and written under the adapter's lock; only subclasses can switch
     * refreshing on or off, while any caller can mark or clear a pending refresh.
     */
    public final synchronized boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    protected final synchronized void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public final synchronized void setRefreshPending() {
        this.refreshPending = true;
    }

    public final synchronized void clearRefreshPending() {
        this.refreshPending = false;
    }

    public final boolean isRefreshPending() {
        return refreshPending;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getFeedUrl() {
        return feedUrl;
    }

    public final void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    /**
     * Hooks in the order getView uses them for a new row: createItemView inflates it, initHolder
     * fills the holder, findImageView must return a non-null view since its visibility is set at
     * once; bindEntity runs on every call.
     */
    public abstract View createItemView(LayoutInflater inflater);

    public abstract ImageView findImageView(View view);

    public abstract void initHolder(View v, ViewHolder holder);

    public abstract void bindEntity(ViewHolder holder, Entity entity);
}
