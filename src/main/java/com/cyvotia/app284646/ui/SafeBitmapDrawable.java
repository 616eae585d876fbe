package com.cyvotia.app284646.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that doesn't draw if the underlying bitmap is missing or
 * has been recycled.
 */
public class SafeBitmapDrawable extends BitmapDrawable {
    private Bitmap bitmap;

    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        // Kept separately so draw can check the bitmap before delegating.
        this.bitmap = bitmap;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Drawing a recycled bitmap makes Android throw, so the draw is skipped. A null bitmap is
        // skipped too.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }
    
    /**
     * @return true if the underlying bitmap is missing or has been recycled.
     */
    public final boolean isBitmapRecycled() {
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        }
        return false;
    }
}
