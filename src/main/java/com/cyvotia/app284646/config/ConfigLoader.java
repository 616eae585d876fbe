/*
 * Turns a JSON configuration stream into an AppConfig. Subclasses supply the stream through open
 * and release it through close. The final load method reads the device id, calls open, parses the
 * whole text as UTF-8 JSON and copies the required and optional values. It then builds a
 * HeaderStyle from the colour channels and a url-keyed map of ModuleEntry objects, and calls close
 * from a finally block.
 */
package com.cyvotia.app284646.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app284646.util.StreamUtils;
import com.cyvotia.app284646.util.StringUtils;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an application configuration file and produces runtime state
 */
public abstract class ConfigLoader {
    /**
     * Hook for subclasses to prepare before open and close; the base does nothing, and load does
     * not call it itself.
     */
    public void onCreate(Context context) {
    }

    public abstract InputStream open(Context context) throws IOException;

    /**
     * Called from load's finally block, so in is null if open threw, and json is null unless the
     * root object parsed.
     */
    public abstract void close(Context context, InputStream in, JSONObject json) throws IOException;

    /**
     * Required keys: cyvotia_host, application with pk and display_name, configuration with every
     * color channel, build.pk and modules. A missing one throws JSONException and a non-numeric pk
     * throws NumberFormatException; close runs either way.
     */
    public final AppConfig load(Context context)
        throws IOException, JSONException {
        AppConfig config = new AppConfig();
        // Read before the stream opens, so a failing telephony lookup aborts load without calling
        // open or close.
        config.setDeviceId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());

        InputStream in = null;
        JSONObject json = null;
        try {
            in = open(context);
            String jsonText = StreamUtils.readText(in, "UTF-8");
            JSONObject root = new JSONObject(jsonText);

            // json is set only after the whole text parses, so close receives the root object even
            // when a later required key is missing or malformed.
            json = root;
            JSONObject app = json.getJSONObject("application");

            config.setHost(json.getString("cyvotia_host").trim());
            // pk is read as a string, trimmed and parsed, so " 42 " gives 42 and "abc" throws
            // NumberFormatException out of load.
            config.setPk(Integer.parseInt(app.getString("pk").trim()));
            config.setDisplayName(app.getString("display_name").trim());
            JSONObject configuration = json.getJSONObject("configuration");
            config.setHeaderStyle(parseHeaderStyle(configuration));

            // The three optional values below are set only when present; absent ones leave the
            // AppConfig field null.
            try {
                config.setSplashUrl(app.getString("splash_url"));
            } catch (JSONException ignoreError) {
                // not present, ignore exception
            }
            try {
                config.setAdTag(configuration.getString("ad_tag"));
            } catch (JSONException ignoreError) {
                // not present, ignore exception
            }
            try {
                config.setAdType(configuration.getString("ad_type"));
            } catch (JSONException ignoreError) {
                // not present, ignore exception
            }
            config.setBuildPk(json.getJSONObject("build").getString("pk").trim());

            Map modules = parseModules(json);
            config.setModulesMap(modules);
            // LinkedHashMap iterates in insertion order, so the first module is the first url
            // added from the array; with no module parsed, firstModule stays null.
            if(modules.size() > 0) {
                config.setFirstModule((ModuleEntry) modules.values().iterator().next());
            }
        } finally {
            close(context, in, json);
        }
        return config;
    }

    /**
     * Parses values out of the configuration file that relate to the header style.
     *
     * @param configuration the "configuration" section of the JSON file
     * @return the configured styles
     * @throws JSONException if some of the expected values are not present
     */
    private static HeaderStyle parseHeaderStyle(JSONObject configuration) throws JSONException {
        HeaderStyle headerStyle = new HeaderStyle();
        // Each channel string is trimmed and parsed, and a non-numeric one throws
        // NumberFormatException. Color.rgb packs full alpha, so 255, 128, 0 gives 0xFFFF8000. The
        // header_title_bg channels set the section header colour, and the section_header_bg
        // channels set the header background.
        headerStyle.setTitleBackgroundColor(Color.rgb(Integer.parseInt(configuration.getString("header_bg_red").trim()),
            Integer.parseInt(configuration.getString("header_bg_green").trim()),
            Integer.parseInt(configuration.getString("header_bg_blue").trim())));
        headerStyle.setSectionHeaderColor(Color.rgb(Integer.parseInt(configuration.getString("header_title_bg_red").trim()),
            Integer.parseInt(configuration.getString("header_title_bg_green").trim()),
            Integer.parseInt(configuration.getString("header_title_bg_blue").trim())));
        headerStyle.setHeaderBackgroundColor(Color.rgb(Integer.parseInt(configuration.getString("section_header_bg_red").trim()),
            Integer.parseInt(configuration.getString("section_header_bg_green").trim()),
            Integer.parseInt(configuration.getString("section_header_bg_blue").trim())));

        headerStyle.setRowDescriptionColor(Color.rgb(Integer.parseInt(configuration.getString("row_desc_red").trim()),
            Integer.parseInt(configuration.getString("row_desc_green").trim()),
            Integer.parseInt(configuration.getString("row_desc_blue").trim())));

        // The title channels are kept separately so the same numbers also produce CSS text, for
        // example "rgb(255,128,0)".
        int row_title_red = Integer.parseInt(configuration.getString("row_title_red").trim());
        int row_title_green = Integer.parseInt(configuration.getString("row_title_green").trim());
        int row_title_blue = Integer.parseInt(configuration.getString("row_title_blue").trim());
        headerStyle.setRowTitleColor(Color.rgb(row_title_red, row_title_green, row_title_blue));
        headerStyle.setRowTitleColorText("rgb(" + row_title_red + "," + row_title_green + "," + row_title_blue + ")");

        String headerImageName = null;
        try {
            headerImageName = configuration.getString("header_image");
        } catch (JSONException ignoreError) {
            // not present, ignore exception
        }
        // useHeaderImage becomes true only when header_image is present and
        // StringUtils.isBlankOrNull does not treat it as blank.
        boolean useHeaderImage = false;
        if (!StringUtils.isBlankOrNull(headerImageName)) {
            headerStyle.setHeaderImageName(headerImageName);
            useHeaderImage = true;
        }
        headerStyle.setUseHeaderImage(useHeaderImage);
        return headerStyle;
    }

    /**
     * Reads the list of modules from the configuration file and turns them into a map keyed by url.
     */
    private static Map parseModules(JSONObject root)
        throws JSONException {
        // The modules array is required; its absence throws JSONException out of load.
        JSONArray modulesJSONArray = root.getJSONArray("modules");
        int modulesLength = modulesJSONArray.length();
        Map modules = new LinkedHashMap();
        // Each element is handled on its own: any exception is logged and that module is skipped,
        // so one bad entry does not drop the rest.
        for (int i = 0; i < modulesLength; i++) {
            try {
                JSONObject module = modulesJSONArray.getJSONObject(i);
                JSONObject fields = module.getJSONObject("fields");
                String name = optString(fields, "name");

                String url = optString(fields, "url");
                String type = optString(fields, "type");
                String cssSnippet = optString(fields, "css_snippet");
                String jsSnippet = optString(fields, "js_snippet");

                // With no icon key, optString returns null and toString throws, so the catch below
                // skips that module.
                String iconNameRaw = optString(fields, "icon").toString();
                // Keeps the last path segment: "img/icons/home.png" gives "home.png", and "a/"
                // gives "a" because split drops trailing empty strings. "/" yields an empty array,
                // which leaves icon null.
                String[] split = iconNameRaw.split("/");
                String icon = null;
                if(split.length > 0) {
                    String last = split[split.length - 1];
                    icon = last.substring(0, last.length());
                }

                ModuleEntry entry = new ModuleEntry();
                entry.setIconName(icon);
                entry.setUrl(url);
                entry.setName(name);
                entry.setType(type);
                entry.setCssSnippet(cssSnippet);
                entry.setJsSnippet(jsSnippet);

                // A repeated url overwrites the earlier entry's value; a module without a url is
                // stored under the null key.
                modules.put(url, entry);
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
        return modules;
    }

    /**
     * Returns null when obj is null or the key is absent, otherwise the value's toString, so a
     * JSON number 5 gives "5".
     */
    private static String optString(JSONObject obj, String key) {
        String value = null;
        if (obj != null) {
            try {
                Object o = obj.get(key);
                if (o != null) {
                    value = o.toString();
                }
            } catch (JSONException ignoreError) {
                // value not present, ignore exception
            }
        }
        return value;
    }
}
