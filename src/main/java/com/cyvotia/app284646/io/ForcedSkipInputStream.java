package com.cyvotia.app284646.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose skip() keeps skipping until the requested number of
 * bytes has been skipped or the underlying stream skips nothing.
 */
public final class ForcedSkipInputStream extends FilterInputStream {
    public ForcedSkipInputStream(final InputStream is){
        super(is);
    }

    @Override
    public final long skip(final long size) throws IOException{
        long totalSkipped = 0;
        // A zero or negative size returns 0 without calling skip.
        while (totalSkipped < size) {
            long skipped = in.skip(size-totalSkipped); 

            // Zero means the stream made no progress; stopping prevents an endless loop. The
            // result may be less than requested.
            if (skipped == 0) break;

            totalSkipped += skipped;
        }

        return totalSkipped;
    }
}
