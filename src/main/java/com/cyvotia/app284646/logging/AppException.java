/*
 * Final, concrete subtype of WrappedException that only forwards to the superclass constructors.
 */
package com.cyvotia.app284646.logging;

public final class AppException extends WrappedException {
    public AppException() {
        super();
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
