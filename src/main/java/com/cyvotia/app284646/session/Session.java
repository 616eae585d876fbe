/*
 * Session record that is saved to and restored from internal storage as a map of strings. Its
 * start and end times default to -1 until they are set.
 */
package com.cyvotia.app284646.session;

import com.cyvotia.app284646.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private final Map properties = new HashMap();
    
    public Session() {
        // The default file name starts with "session_", which is the prefix SessionFileFilter
        // accepts. For example, a session created at 1000 ms is named "session_1000".
        super("session_" + System.currentTimeMillis());
    }

    public Session(String fileName) {
        super(fileName);
    }
    
    @Override
    public final Map toMap() {
        // Each call writes into the same properties map and returns that map. A start time of 1000
        // is stored as "1000".
        properties.put("startTimeMS", String.valueOf(startTimeMS));
        properties.put("endTimeMS", String.valueOf(endTimeMS));
        return properties;
    }

    @Override
    public final void fromMap(final Map sessionFile) {
        // A missing key gives -1. Both values are parsed before either field is assigned, so a bad
        // number leaves both fields unchanged.
        long newStartTimeMS = (sessionFile.get("startTimeMS") == null ? -1 : Long.parseLong((String) sessionFile.get("startTimeMS")));
        long newEndTimeMS = (sessionFile.get("endTimeMS") == null ? -1 : Long.parseLong((String) sessionFile.get("endTimeMS")));
        startTimeMS = newStartTimeMS;
        endTimeMS = newEndTimeMS;        
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }
    
    public final void markStarted() {
        startTimeMS = System.currentTimeMillis();
    }
}
