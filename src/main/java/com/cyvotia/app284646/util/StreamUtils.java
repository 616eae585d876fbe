/*
 * Reads a whole stream as text in the given charset, either as one string or as an array of lines;
 * neither method closes the stream.
 */
package com.cyvotia.app284646.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtils {

    /**
     * Each line gets \n appended, so "a\r\nb" becomes "a\nb\n", and a null stream gives an empty
     * string.
     */
    public static final String readText(InputStream in, String charset)
        throws IOException {

        String str = "";

        if (in != null) {
            StringBuilder strBuff = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, charset));
            String line = null;

            while ((line = r.readLine()) != null) {
                strBuff.append(line).append("\n");
            }

            str = strBuff.toString();
        }

        return str;
    }

    /**
     * Returns null for a null stream and an empty array for an empty one; each entry keeps a
     * trailing \n.
     */
    public static final String[] readLines(InputStream in, String charset)
        throws IOException {

        String[] lines = null;

        if (in != null) {
            List<String> list = new LinkedList<String>();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, charset));
            String line = null;

            while ((line = r.readLine()) != null) {
                list.add(line + "\n");
            }

            lines = list.toArray(new String[list.size()]);
        }

        return lines;
    }
}
