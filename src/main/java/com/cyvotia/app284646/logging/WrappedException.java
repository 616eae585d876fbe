/*
 * Checked exception that can carry a cause, or be created without one.
 */
package com.cyvotia.app284646.logging;

public class WrappedException extends Exception {
    public WrappedException() {
        super();
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
