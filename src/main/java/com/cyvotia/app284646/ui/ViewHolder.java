/*
 * Holds only public view references and no logic: the code that inflates a row fills the fields it
 * needs and stores the holder, leaving the rest null, and reads them back when the row is
 * recycled.
 */
package com.cyvotia.app284646.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app284646.feed.components.Entity;

/**
 * The views of one list or grid row, kept as the row's tag so a recycled row skips the lookups.
 * Feed rows fill the entry fields, section rows imageView and textView.
 */
public final class ViewHolder {
    public ViewGroup listRow;
    public TextView title;
    public TextView description;
    public TextView authorName;
    public TextView pubDate;
    public ImageView audioIcon;
    public ImageView geoIcon;
    public ImageView movieIcon;
    public ImageView imageView;
    public TextView textView;
    public Entity entity;
}
