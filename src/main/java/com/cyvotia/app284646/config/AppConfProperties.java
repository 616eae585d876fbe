package com.cyvotia.app284646.config;

import android.content.Context;

import com.cyvotia.app284646.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads and parses the system application properties file.
 */
public final class AppConfProperties {
    private static final AppConfProperties instance = new AppConfProperties();

    /**
     * Stays empty until load succeeds, so getters called earlier return their defaults or null.
     */
    private final Properties appProps = new Properties();
    private boolean loaded = false;

    public static final AppConfProperties getInstance() {
        return instance;
    }

    /**
     * Returns the raw properties value if present, or the defaultValue provided.
     *
     * @param key          name of the config value to fetch
     * @param defaultValue value to return if the property is empty
     * @return raw value or defaultValue
     */
    public final String getString(String key, String defaultValue) {
        // Falls back to defaultValue whenever StringUtils.isBlank accepts the value.
        String value = appProps.getProperty(key);
        return StringUtils.isBlank(value) ? defaultValue : value;
    }

    /**
     * Fetches the raw value out of the properties file. Does not validate or modify the result.
     *
     * @param key of the value to fetch
     * @return value, null if not present
     */
    public final String getRawString(String key) {
        return appProps.getProperty(key);
    }

    /**
     * Grabs a property and parses the result into a float.
     *
     * @param key          name of the config value to fetch
     * @return number value represented by the string, 0 if null is specified
     * @throws java.lang.NumberFormatException value is not valid
     */
    public final float getFloat(String key) {
        String raw = getRawString(key);
        // An absent key gives 0; unlike the other numeric getters there is no default parameter.
        return raw == null ? 0 : Float.parseFloat(raw);
    }

    /**
     * Grabs a property and parses the result into an int.
     *
     * @param key          name of the config value to fetch
     * @param defaultValue value to return if the property is missing
     * @return number value represented by the string, defaultValue if missing
     * @throws java.lang.NumberFormatException value is not valid
     */
    public final int getInt(String key, int defaultValue) {
        String raw = getRawString(key);
        // Values are not trimmed: "5 " throws NumberFormatException, and Properties.load keeps
        // trailing whitespace in values.
        return raw == null ? defaultValue : Integer.parseInt(raw);
    }

    /**
     * Grabs a property and parses the result into a long.
     *
     * @param key          name of the config value to fetch
     * @param defaultValue value to return if the property is missing
     * @return number value represented by the string, defaultValue if missing
     * @throws java.lang.NumberFormatException value is not valid
     */
    public final long getLong(String key, long defaultValue) {
        String raw = getRawString(key);
        // Same rules as getInt: no trimming, and a missing key gives defaultValue.
        return raw == null ? defaultValue : Long.parseLong(raw);
    }

    /**
     * Grabs a property and parses the result into a boolean.
     *
     * @param key name of the config value to fetch
     * @return boolean value represented by the string, true if null
     */
    public final boolean getBoolean(String key) {
        String raw = getRawString(key);
        // An absent key means true. Any present value other than "true" in any case means false,
        // so "yes" or "1" gives false.
        return raw == null ? true : Boolean.parseBoolean(raw);
    }

    /**
     * Loads the app.conf properties file from the assets, once.
     *
     * @param context app context
     * @throws java.io.IOException if the file is not found, or cannot be read
     */
    public final synchronized void load(Context context) throws IOException {
        // loaded is set only after a full read, so a failed open or read leaves it false and the
        // next call retries. Keys read before the failure stay in appProps.
        if (!loaded) {
            InputStream stream = null;
            try {
                stream = context.getAssets().open("app.conf");
                appProps.load(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
            loaded = true;
        }
    }
}
