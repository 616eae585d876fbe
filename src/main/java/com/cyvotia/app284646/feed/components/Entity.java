/*
 * ORMLite model of one feed entry. Rows are stored and matched by url, which getIdentifier also
 * returns. Apart from status and the Date fields, every column is plain text, media and geo data
 * included. The class only holds values and checks none of them.
 */
package com.cyvotia.app284646.feed.components;

import com.cyvotia.app284646.db.Identifiable;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * ORMLite row for one feed entry. Its url is the id, which FeedEntity.entity_id refers to. Status 1
 * marks an entry that left its feed (read); such entries are hidden and later purged.
 */
public class Entity implements Identifiable {
    /**
     * The primary key: ORMLite finds and updates rows by this value, so it must be set before the
     * row is stored.
     */
    @DatabaseField(id = true)
    private String url;

    /**
     * A plain int column, so an entry built in code starts at 0 until setStatus is called.
     */
    @DatabaseField
    private int status;
    /**
     * The three Date columns stay null until their setters are called; nothing here fills them.
     */
    @DatabaseField
    private Date pubdate;
    @DatabaseField
    private Date dateCreated;
    @DatabaseField
    private Date dateModified;

    @DatabaseField
    private String link;
    @DatabaseField
    private String title;
    @DatabaseField
    private String summary;
    // Empty, not null, until the parser sets it: an RSS item may have no description.
    @DatabaseField
    private String content = "";
    @DatabaseField
    private String authorName;
    /**
     * Image and thumbnail urls are stored exactly as given and stay null until set.
     */
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private String thumbnailUrl;
    /**
     * The media type and the audio and video urls are separate columns, so an entry can carry any
     * mix of them.
     */
    @DatabaseField
    private String playableMediaType;
    @DatabaseField
    private String playableAudioUrl;
    @DatabaseField
    private String playableVideoUrl;
    /**
     * Latitude and longitude are kept as the text they were given; nothing here parses or
     * range-checks them.
     */
    @DatabaseField
    private String geoPointLat;
    @DatabaseField
    private String geoPointLong;

    /**
     * ORMLite needs this no-argument constructor to build rows when querying.
     */
    public Entity() {
    }

    /**
     * The url identifies an entry when a download is synced with the stored ones.
     */
    @Override
    public Object getIdentifier() {
        // Same value as getUrl.
        return url;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Changing the url changes the row's id, so an update made afterwards addresses a different
     * row.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final Date getPubdate() {
        return pubdate;
    }

    public final void setPubdate(Date pubdate) {
        this.pubdate = pubdate;
    }

    public final void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public final void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getContent() {
        return content;
    }

    /**
     * Passing null replaces the empty default with null.
     */
    public final void setContent(String content) {
        this.content = content;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final void setPlayableMediaType(String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }

    public final String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public final void setPlayableAudioUrl(String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getGeoPointLat() {
        return geoPointLat;
    }

    public final void setGeoPointLat(String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong() {
        return geoPointLong;
    }

    public final void setGeoPointLong(String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }
}
