/*
 * Status holder that also carries the decoded Bitmap; BitmapLoader fills it, and the bitmap stays
 * null when decoding fails.
 */
package com.cyvotia.app284646.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app284646.download.StatusEntry;

public final class BitmapEntry extends StatusEntry
{

    public BitmapEntry()
    {
    }

    public final Bitmap getBitmap()
    {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    private Bitmap bitmap;
}
