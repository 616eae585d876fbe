/*
 * Resizes a bitmap to a density-scaled bound while keeping its side ratio, and decodes an image
 * file into a bitmap.
 */
package com.cyvotia.app284646.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app284646.ModuleRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

    public static final Bitmap scaleBitmap(Bitmap data, int maxWidth, int maxHeight) {

        int height = data.getHeight();
        int width = data.getWidth();
        float density = 1f;

        // Without display metrics the density stays 1 and the bitmap's own pixel size is used.
        if (ModuleRegistry.getInstance().getDisplayModule().getDisplayMetrics() != null)
        {
            density = ModuleRegistry.getInstance().getDisplayModule().getDisplayMetrics().density;

            width = data.getScaledWidth(ModuleRegistry.getInstance().getDisplayModule()
                .getDisplayMetrics());
            height = data.getScaledHeight(ModuleRegistry.getInstance().getDisplayModule()
                .getDisplayMetrics());
        }

        // the requested size is scaled by the screen density
        maxWidth = (int) Math.ceil(maxWidth * density);
        maxHeight = (int) Math.ceil(maxHeight * density);
        
        float ratio = (float) width / (float) height;

        // With density 2 and bounds of 100 by 100, the bounds become 200 by 200; a 400 by 200
        // bitmap has ratio 2, so the height becomes 100 and the result is 200 by 100, while a
        // square bitmap keeps both bounds.
        if (width > height) {
            maxHeight = (int) (maxHeight / ratio);
        } else if (height > width) {
            maxWidth = (int) (maxWidth * ratio);
        }

        return Bitmap.createScaledBitmap(data, maxWidth, maxHeight, true);

    }

    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it; the stream is
     * closed either way, and an IOException can come from opening or closing the file.
     */
    public static final Bitmap decodeFile(File f) throws IOException {

        Bitmap b = null;
        InputStream in = null;

        try {
            if (f.exists()) {
                in = new FileInputStream(f);
                b = BitmapFactory.decodeStream(in);
            }
        } finally {
            if (in != null)
                in.close();
        }

        return b;
    }
}
