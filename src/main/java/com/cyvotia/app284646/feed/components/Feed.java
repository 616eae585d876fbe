/*
 * ORMLite model of one feed. Its columns hold the feed's url, feedId, title, base url and last
 * update time. It also keeps an in-memory list of entries that findByUrl searches by url.
 */
package com.cyvotia.app284646.feed.components;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ORMLite row for one feed, found again by its url. The database generates the id on insert. The
 * entries are no column: they are filled by the parser or from the FeedEntity links.
 */
public class Feed {
    /**
     * An Integer, so it stays null until ORMLite assigns it when the row is created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String url;
    @DatabaseField
    private String feedId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String baseUrl;
    @DatabaseField
    private Date lastUpdated;

    /**
     * Not annotated, so it is never written to the feed's row. getEntries hands out this live
     * list, not a copy.
     */
    private List<Entity> entries = new ArrayList<Entity>();

    /**
     * ORMLite needs this no-argument constructor to build rows when querying.
     */
    public Feed() {
    }

    public final Integer getId() {
        return id;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    /**
     * addItem needs a non-null list, while findByUrl treats null as empty.
     */
    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    public final void addItem(Entity entity) {
        entries.add(entity);
    }

    /**
     * The entry with this url, or null when the feed holds none.
     */
    public final Entity findByUrl(String url) {
        // A null url never matches; with duplicate urls, the first entry in list order is
        // returned.
        if (entries != null) {
            for (Entity entity : entries) {
                if (url != null && url.equals(entity.getUrl())) {
                    return entity;
                }
            }
        }
        return null;
    }
}
