/*
 * Holds one module's settings as ConfigLoader.parseModules builds them from a fields object. Name,
 * url, type and the two snippets stay null when absent from the JSON.
 */
package com.cyvotia.app284646.config;

/**
 * Contains all the details needed to load modules for the app shell. Created from the JSON data
 * in the configuration file.
 */
public final class ModuleEntry {
    /**
     * The last path segment of the icon value, or null when splitting it on slashes leaves
     * nothing.
     */
    private String iconName;
    private String name;
    /**
     * Also the key under which this entry is stored in AppConfig's modules map.
     */
    private String url;
    private String cssSnippet;
    private String jsSnippet;
    private String type;

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return url;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getCssSnippet() {
        return cssSnippet;
    }

    public final void setCssSnippet(String cssSnippet) {
        this.cssSnippet = cssSnippet;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getJsSnippet() {
        return jsSnippet;
    }

    public final void setJsSnippet(String jsSnippet) {
        this.jsSnippet = jsSnippet;
    }

    public final String getIconName() {
        return iconName;
    }

    public final void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
