/*
 * Computes the MD5 of a string's default-charset bytes as lowercase hex, using a new digest on
 * each call so that calls share no state.
 */
package com.cyvotia.app284646.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app284646.logging.ErrorLogger;

public final class Md5Hex {

    /**
     * Returns "" if MD5 is unavailable. A null text throws, because only NoSuchAlgorithmException
     * is caught.
     */
    public static final String md5Hex(String text) {
        String hex = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());

            byte[] bytes = md.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking keeps the byte unsigned, so byte -1 gives ff rather than ffffffff.
                String hexByte = Integer.toHexString(0xFF & bytes[i]);
                // Values below 16, such as 0x0a, print as one digit and get a leading zero,
                // keeping each byte at two characters.
                if (hexByte.length() == 1) {
                    builder.append("0");
                }
                builder.append(hexByte);
            }
            hex = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.logError(e);
        }

        return hex;
    }
}
