/*
 * Keyed implementation whose getKey returns the string passed to its constructor, unchanged.
 */
package com.cyvotia.app284646.download;

public final class StringKey
    implements Keyed
{

    public StringKey(String key)
    {
        this.key = key;
    }

    @Override
    public final String getKey()
    {
        return key;
    }

    private String key;
}
