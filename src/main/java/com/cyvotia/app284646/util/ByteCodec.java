/*
 * Wraps android.util.Base64 with NO_WRAP in both directions, so an encoded part never holds a line
 * break; the two convert overloads chain encode and decode with byte and String conversions.
 */
package com.cyvotia.app284646.util;

import android.util.Base64;

/**
 * Base64 (one line, no wrapping) for the line formats of the cache index and the persisted
 * key:value files, where ':', ',' and '|' must not appear inside a part.
 */
public final class ByteCodec {

    public static final String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Characters outside the alphabet, such as a trailing line break, are skipped.
     */
    public static final byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * Encodes bytes into the bytes of their encoded text.
     */
    public static final byte[] convert(byte[] data) {
        return encode(data).getBytes();
    }

    /**
     * Decodes encoded text back into the text it holds.
     */
    public static final String convert(String text) {
        // The decoded bytes are read in the platform default charset, which is UTF-8 on Android.
        return new String(decode(text));
    }
}
