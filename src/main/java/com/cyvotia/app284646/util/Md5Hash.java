/*
 * Returns the MD5 of a string's default-charset bytes as 32 lowercase hex digits, or the input
 * itself when MD5 is unavailable.
 */
package com.cyvotia.app284646.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app284646.logging.ErrorLogger;

public final class Md5Hash {
    
    /**
     * Shared by all calls, which take turns on it. If it stays null here, md5Hash retries
     * creating it.
     */
    private static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Synchronized so that update and digest on the shared instance do not interleave between
     * callers; digest also resets it for the next call.
     */
    public static synchronized String md5Hash(String str) {
        String hash = str;
        try {
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }
            digest.update(str.getBytes());
            hash = new BigInteger(1, digest.digest()).toString(16);

            // BigInteger drops leading zeros, so a hash starting with byte 0x0a prints 31 digits
            // and gets one '0' put back.
            while (hash.length() < 32) {
                hash = '0' + hash;
            }
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.logError(e);
        }

        return hash;
    }

}
