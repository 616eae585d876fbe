/*
 * Base holder for one int status, which starts at 0x10000000 (a value that fails FileCacheLoader's
 * decode test) until a loader sets it.
 */
package com.cyvotia.app284646.download;

public abstract class StatusEntry
    implements StatusHolder
{

    public StatusEntry()
    {
        status = 0x10000000;
    }

    @Override
    public final int getStatus()
    {
        return status;
    }

    @Override
    public final void setStatus(int status)
    {
        this.status = status;
    }

    private int status;
}
