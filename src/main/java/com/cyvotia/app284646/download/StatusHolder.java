/*
 * Contract for objects that carry an int status code, which loaders read and overwrite.
 */
package com.cyvotia.app284646.download;

public interface StatusHolder
{

    public int getStatus();

    public void setStatus(int status);
}
