package com.cyvotia.app284646.session;

/**
 * The return value decides whether a session is re-queued or discarded.
 */
public interface Sendable {
    /**
     * @return true if the object has successfully transmitted to the server.
     *         False will indicate that the session needs to be queued again.
     *         True will cause the session to be discarded.
     */
    public boolean send();
}
