/*
 * Checked exception, so callers must catch or declare it; it can keep the cause.
 */
package org.jalrenor.jfconnect.client.exception;

public class RetryFailedException extends Exception {
    public RetryFailedException(String msg) {
        super(msg);
    }

    public RetryFailedException(String msg, Throwable t) {
        super(msg, t);
    }
}
