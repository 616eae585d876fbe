/*
 * Holds the colours and header-image choice that ConfigLoader parses, and applies the header to an
 * activity. In landscape both header views are hidden and the window goes fullscreen. In portrait
 * it shows either the bundled header image or the title text on titleBackgroundColor.
 */
package com.cyvotia.app284646.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app284646.R;

/**
 * Contains style settings for the app, such as header image, colors, etc.
 */
public final class HeaderStyle {
    /**
     * These defaults hold until ConfigLoader's parseHeaderStyle sets every colour from the
     * configuration.
     */
    private int titleBackgroundColor = Color.WHITE;
    private int headerBackgroundColor = Color.WHITE;
    private int sectionHeaderColor = Color.BLACK;
    private int rowDescriptionColor = Color.BLACK;
    private int rowTitleColor = Color.BLACK;
    /**
     * Text form of rowTitleColor for CSS; setRowTitleColor does not update it, so ConfigLoader
     * sets both from the same channels.
     */
    private String rowTitleColorText = "#000000";
    /**
     * Set true only when a non-blank header_image was configured.
     */
    private boolean useHeaderImage = false;
    private String headerImageName;

    public final void setTitleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public final void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public final void setSectionHeaderColor(int sectionHeaderColor) {
        this.sectionHeaderColor = sectionHeaderColor;
    }

    public final int getRowDescriptionColor() {
        return rowDescriptionColor;
    }

    public final void setRowDescriptionColor(int rowDescriptionColor) {
        this.rowDescriptionColor = rowDescriptionColor;
    }

    public final int getRowTitleColor() {
        return rowTitleColor;
    }

    public final void setRowTitleColor(int rowTitleColor) {
        this.rowTitleColor = rowTitleColor;
    }

    public final String getRowTitleColorText() {
        return rowTitleColorText;
    }

    public final void setRowTitleColorText(String rowTitleColorText) {
        this.rowTitleColorText = rowTitleColorText;
    }

    public final void setUseHeaderImage(boolean useHeaderImage) {
        this.useHeaderImage = useHeaderImage;
    }

    public final void setHeaderImageName(String headerImageName) {
        this.headerImageName = headerImageName;
    }

    /**
     * Lays out the app header (image or text) based on what is allowed by this style and whether the
     * device is currently in landscape mode.
     *
     * @param activity current activity
     * @param title    app title
     */
    public final void applyHeader(Activity activity, String title) {
        // Both views are looked up in the activity's current layout, so it must contain titletext
        // and titleimage before this is called.
        TextView text = (TextView) activity.findViewById(R.id.titletext);
        ImageView image = (ImageView) activity.findViewById(R.id.titleimage);
        // The fullscreen flag set in this branch is left in place by the portrait branch below.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            image.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (useHeaderImage) {
                text.setVisibility(View.GONE);
                // The image comes from the bundled header drawable; headerImageName is not read
                // here.
                image.setImageResource(R.drawable.header);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                // The text shows the given title on titleBackgroundColor, which ConfigLoader fills
                // from the header_bg channels.
                text.setText(title);
                text.setBackgroundColor(this.titleBackgroundColor);
            }
        }
    }

}
