/*
 * Holds the runtime settings that ConfigLoader.load reads from the JSON configuration and from the
 * device, and exposes them through public getters. The setters are protected, which in this final
 * class means package access, so ConfigLoader fills an instance before returning it.
 */
package com.cyvotia.app284646.config;

import java.util.Map;

/**
 * Contains the runtime configuration for the app. This is initialized by parsing an application
 * configuration file.
 */
public final class AppConfig {
    /**
     * The value of the first entry in modulesMap's iteration order; it stays null when no module
     * parsed successfully.
     */
    private ModuleEntry firstModule;
    private String deviceId;
    /**
     * Set from the application pk text after trimming and Integer.parseInt, so " 42 " becomes 42.
     */
    private int pk;
    private String host;
    /**
     * splashUrl, adTag and adType stay null when their keys are absent, because load swallows the
     * failed lookups.
     */
    private String splashUrl;
    private String adTag;
    private String adType;
    /**
     * Starts as the empty string; load replaces it with the trimmed build pk.
     */
    private String buildPk = "";
    /**
     * Keyed by module url in file order; a repeated url replaces the earlier entry but keeps its
     * position.
     */
    private Map modulesMap;
    private String displayName;

    private HeaderStyle headerStyle;

    public final HeaderStyle getHeaderStyle() {
        return headerStyle;
    }

    protected final void setHeaderStyle(HeaderStyle headerStyle) {
        this.headerStyle = headerStyle;
    }

    public final ModuleEntry getFirstModule() {
        return firstModule;
    }

    protected final void setFirstModule(ModuleEntry firstModule) {
        this.firstModule = firstModule;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    protected final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final int getPk() {
        return pk;
    }

    protected final void setPk(int pk) {
        this.pk = pk;
    }

    public final String getHost() {
        return host;
    }

    protected final void setHost(String host) {
        this.host = host;
    }

    public final String getSplashUrl() {
        return splashUrl;
    }

    protected final void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public final String getAdTag() {
        return adTag;
    }

    protected final void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public final String getAdType() {
        return adType;
    }

    protected final void setAdType(String adType) {
        this.adType = adType;
    }

    public final String getBuildPk() {
        return buildPk;
    }

    protected final void setBuildPk(String buildPk) {
        this.buildPk = buildPk;
    }

    public final Map getModulesMap() {
        return modulesMap;
    }

    protected final void setModulesMap(Map modulesMap) {
        this.modulesMap = modulesMap;
    }

    public final String getDisplayName() {
        return displayName;
    }

    protected final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
