package com.cyvotia.app284646.download;

import java.io.InputStream;

public final class DownloadResult {
    
    // success codes carry the 0x01000000 bit, failure codes the 0x10000000 bit
    public int status;
    public InputStream stream;
    /**
     * -1 means the length is unknown.
     */
    public long contentLength = -1;
}
