/*
 * Supplies the row layout and the binding for a list of feed entries by filling FeedAdapter's
 * hooks. initHolder caches an inflated row's child views in a ViewHolder and applies the
 * configured text colors. bindEntity then fills those cached views for each entity shown. The
 * media and location icons, the author and the date appear only when the entity has matching data.
 */
package com.cyvotia.app284646.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.config.AppConfig;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.image.callback.ImageLoadCallback;
import com.cyvotia.app284646.ui.ViewHolder;
import com.cyvotia.app284646.util.DateFormats;
import com.cyvotia.app284646.util.StringUtils;

public final class FeedEntryAdapter
  extends FeedAdapter
{
  public FeedEntryAdapter(Context context, ImageLoadCallback imageLoadCallback)
  {
    super(context, imageLoadCallback);
  }
  
  @Override
  public final View createItemView(LayoutInflater layoutInflater)
  {
    // No parent is given, so the root's layout parameters from the XML are not applied at
    // inflation.
    return layoutInflater.inflate(R.layout.feed_entry, null);
  }
  
  @Override
  public final void initHolder(View listRow, ViewHolder viewHolder)
  {
    // A lookup returns null when the layout lacks that id, and bindEntity checks each field before
    // use.
    viewHolder.listRow = (ViewGroup)listRow.findViewById(R.id.list_row);
    viewHolder.title = (TextView)listRow.findViewById(R.id.entryTitle);
    viewHolder.description = (TextView)listRow.findViewById(R.id.entryDescription);
    viewHolder.authorName = (TextView)listRow.findViewById(R.id.authorName);
    viewHolder.pubDate = (TextView)listRow.findViewById(R.id.pubDate);
    viewHolder.audioIcon = (ImageView)listRow.findViewById(R.id.entryAudioIcon);
    viewHolder.geoIcon = (ImageView)listRow.findViewById(R.id.entryGeoIcon);
    viewHolder.movieIcon = (ImageView)listRow.findViewById(R.id.entryMovieIcon);
    // Colors come from the header style of the current config, while the date uses the fixed
    // lightgray resource.
    viewHolder.description.setTextColor(ModuleRegistry.getInstance().getConfigHolder().getConfig().getHeaderStyle().getRowDescriptionColor());
    viewHolder.title.setTextColor(ModuleRegistry.getInstance().getConfigHolder().getConfig().getHeaderStyle().getRowTitleColor());
    viewHolder.pubDate.setTextColor(listRow.getResources().getColor(R.color.lightgray));
  }
  
  @Override
  public final ImageView findImageView(View view)
  {
    // The entry image is not kept in the ViewHolder and is looked up by id on each call.
    return (ImageView)view.findViewById(R.id.entryIcon);
  }
  
  @Override
  public final void bindEntity(ViewHolder viewHolder, Entity entity)
  {
    // A blank or null URL hides the matching icon; an entity with only an audio URL shows the
    // audio icon and hides the movie and geo icons.
    String audioUrl = entity.getPlayableAudioUrl();
    String videoUrl = entity.getPlayableVideoUrl();
    // Only the latitude decides whether the geo icon is shown.
    String location = entity.getGeoPointLat();
    AppConfig config = ModuleRegistry.getInstance().getConfigHolder().getConfig();
    // Each branch sets visibility so a reused row never keeps an icon from an earlier entity.
    if (viewHolder.movieIcon != null) {
      if (!StringUtils.isBlankOrNull(videoUrl)) {
        viewHolder.movieIcon.setVisibility(View.VISIBLE);
      } else {
        viewHolder.movieIcon.setVisibility(View.GONE);
      }
    }
    if (viewHolder.audioIcon != null) {
      if (!StringUtils.isBlankOrNull(audioUrl)) {
        viewHolder.audioIcon.setVisibility(View.VISIBLE);
      } else {
        viewHolder.audioIcon.setVisibility(View.GONE);
      }
    }
    if (viewHolder.geoIcon != null) {
      if (!StringUtils.isBlankOrNull(location)) {
        viewHolder.geoIcon.setVisibility(View.VISIBLE);
      } else {
        viewHolder.geoIcon.setVisibility(View.GONE);
      }
    }
    if (viewHolder.title != null)
    {
      viewHolder.title.setText(entity.getTitle());
      // Colors are read from the config again on each bind, so a changed config reaches rows built
      // earlier.
      viewHolder.title.setTextColor(config.getHeaderStyle().getRowTitleColor());
    }
    if (viewHolder.description != null)
    {
      viewHolder.description.setText(entity.getSummary());
      viewHolder.description.setTextColor(config.getHeaderStyle().getRowDescriptionColor());
    }
    if (viewHolder.authorName != null) {
      // A blank or null author hides the line, and its text and color are set only when it is
      // shown.
      if (!StringUtils.isBlankOrNull(entity.getAuthorName()))
      {
        viewHolder.authorName.setVisibility(View.VISIBLE);
        viewHolder.authorName.setTextColor(config.getHeaderStyle().getRowTitleColor());
        viewHolder.authorName.setText(entity.getAuthorName());
      }
      else
      {
        viewHolder.authorName.setVisibility(View.GONE);
      }
    }
    if (viewHolder.pubDate != null) {
      if (entity.getPubdate() != null)
      {
        viewHolder.pubDate.setVisibility(View.VISIBLE);
        // A null date hides the view instead of showing empty text.
        viewHolder.pubDate.setText(DateFormats.dateTimeFormat.format(entity.getPubdate()));
      }
      else
      {
        viewHolder.pubDate.setVisibility(View.GONE);
      }
    }
  }
}
