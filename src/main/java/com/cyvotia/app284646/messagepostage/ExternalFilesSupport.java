package com.cyvotia.app284646.messagepostage;

/**
 * A class for checking support for external file operations support
 */
public final class ExternalFilesSupport {
	/**
	 * Specifies whether working with external files supports
	 */
	private static boolean supported;
	
	static {
		try {
			// Probing by reflection avoids a direct call that could not link on platforms without
			// the method.
			Class<?> contextClass = Class.forName("android.content.Context");
			
			contextClass.getDeclaredMethod("getExternalFilesDir", String.class);
			supported = true;
			
		} catch (ClassNotFoundException e) {
			// Context is always present on Android, so its absence is treated as fatal.
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			supported = false;
		}
	}
	
	/**
	 * Specifies whether external files operations supports by current OS version
	 * @return true if external files operations supports, false otherwise
	 */
	public static boolean isSupported() {
		return supported;
	}
}
