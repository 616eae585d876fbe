/*
 * Link handler that ignores the clicked URL and instead opens VideoViewActivityNew on the stored
 * entity's playable video URL.
 */
package com.cyvotia.app284646.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.link.UrlHandler;

final class WebVideoOpener implements UrlHandler {
    private Entity entity;
    private WebViewActivity activity;
    private Context context;

    public WebVideoOpener(WebViewActivity activity, Context context,
            Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void handleUrl(String url) {
        // The intent is built from the stored context but started through the activity.
        Intent intent = new Intent(this.context, VideoViewActivityNew.class);
        // Sent under the extra key "url", which the receiving activity must read by that same key.
        intent.putExtra("url", entity.getPlayableVideoUrl());
        this.activity.startActivity(intent);
    }
}
