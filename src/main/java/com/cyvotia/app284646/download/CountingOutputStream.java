/*
 * Output filter that forwards writes and tallies their bytes in count. It adds only after the
 * wrapped write returns, so a write that throws is not counted.
 */
package com.cyvotia.app284646.download;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written through it, so FallbackDownloader can tell whether its primary wrote
 * any.
 */
final class CountingOutputStream extends FilterOutputStream {
    long count = 0;

    CountingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public final void write(int b) throws IOException {
        out.write(b);
        count++;
    }

    /**
     * Overriding the array form keeps writes in bulk; FilterOutputStream's own version would call
     * write(int) once per byte.
     */
    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        count += len;
    }
}
