/*
 * Accepts only regular files whose names start with "session_".
 */
package com.cyvotia.app284646.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {
    @Override
    public final boolean accept(File pathname) {
        return pathname.isFile() && 
            pathname.getName().startsWith("session_");
    }
}
