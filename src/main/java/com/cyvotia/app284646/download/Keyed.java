/*
 * Supplies the string key that loaders use as the download URL.
 */
package com.cyvotia.app284646.download;

public interface Keyed
{

    public String getKey();
}
