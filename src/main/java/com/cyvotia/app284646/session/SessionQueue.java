/*
 * Holds sessions that are waiting to be sent. It can be filled by loading saved session files from
 * the app's files directory.
 */
package com.cyvotia.app284646.session;

import android.content.Context;

import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {
    private Queue queue = new ConcurrentLinkedQueue();

    public final synchronized void enqueue(final Session session) {
        queue.add(session);
    }

    /**
     * Returns null when the queue is empty.
     */
    public final synchronized Session dequeue() {
        return (Session) queue.poll();
    }

    @SuppressWarnings("rawtypes")
    public final synchronized void loadSessions(final Context context) {
        File[] sessionFiles = context.getFilesDir().listFiles(
                new SessionFileFilter());
        // listFiles returns null when the directory cannot be listed, and then nothing is loaded.
        if (sessionFiles != null) {
            for (File sessionFile : sessionFiles) {
                try {
                    Session session = new Session(sessionFile.getName());
                    session.load(context);
                    queue.add(session);
                }
                catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        }
    }

    public final boolean isEmpty() {
        return queue.isEmpty();
    }
}
