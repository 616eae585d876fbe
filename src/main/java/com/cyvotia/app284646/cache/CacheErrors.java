/*
 * Maps status codes to readable names and user messages by looking each code up in parallel
 * arrays. Codes missing from the table fall back to the success or failure class given by their
 * mask bits.
 */
package com.cyvotia.app284646.cache;

import android.content.Context;

/**
 * Names and user texts of the status codes that downloads, loaders and caches return. Success
 * codes carry the 0x01000000 bit and failure codes the 0x10000000 bit, under the mask 0x11000000.
 */
public final class CacheErrors {
	/**
	 * CODES, NAMES and MESSAGES are parallel: index i of each describes the same code, so an entry
	 * added to one must go into all three at the same place.
	 */
	private static final int[] CODES = {
		0x00000100, 0x01000000, 0x01000001, 0x01000010, 0x01000011, 0x01111111,
		0x10000000, 0x10000001, 0x10000010, 0x10000011, 0x10000100, 0x10000101, 0x10000111,
		0x10001000, 0x10001001, 0x10001010, 0x10001011, 0x10001110
	};
	private static final String[] NAMES = {
		"EXPIRED", "SUCCESS", "LOADED_FROM_PROVIDER", "READY", "LOADED_FROM_CACHE", "NOT_LOADED",
		"FAILURE", "NOT_FOUND", "OUT_OF_MEMORY", "CONNECTION_FAILURE", "ERROR", "NO_PROVIDER", "PARSE_ERROR",
		"CONNECTION_TIMEOUT", "INVALID_URL", "CONTENT_TOO_LARGE", "SQL_ERROR", "NOT_CONNECTED"
	};
	private static final String[] MESSAGES = {
		"The stored copy has expired.", null, null, null, null, null,
		"The content could not be loaded.", "The content could not be found.",
		"There is not enough memory to show the content.", "The connection to the server failed.",
		"The content could not be loaded.", "The content could not be loaded.",
		"The content could not be read.", "The connection to the server timed out.",
		"The address of the content is not valid.", "The content is too large to load.",
		"The content could not be stored.", "No Internet Connection"
	};

	/**
	 * @return the code's name and hex value, e.g. "NOT_FOUND (0x10000001)"
	 */
	public static final String describe(int status) {
		String name;
		int i = indexOf(status);
		if (i >= 0)
			name = NAMES[i];
		else if ((status & 0x11000000) == 0x01000000)
			name = "SUCCESS";
		else if ((status & 0x11000000) == 0x10000000)
			name = "FAILURE";
		else
			name = "UNKNOWN";
		return name + " (0x" + Integer.toHexString(status) + ")";
	}

	/**
	 * @return the text to show the user for a status code
	 */
	public static final String getErrorMessage(Context context, int status) {
		int i = indexOf(status);
		// Success codes in the table have a null message and, like unlisted codes, fall through to
		// the mask test. Anything not classed as success, UNKNOWN codes included, gets the failure
		// text.
		if (i >= 0 && MESSAGES[i] != null)
			return MESSAGES[i];
		return ((status & 0x11000000) == 0x01000000) ? "The content was loaded." : "The content could not be loaded.";
	}

	private static int indexOf(int status) {
		for (int i = 0; i < CODES.length; i++)
			if (CODES[i] == status)
				return i;
		return -1;
	}
}
