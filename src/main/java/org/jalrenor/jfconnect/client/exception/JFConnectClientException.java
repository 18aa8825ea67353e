/*
 * Unchecked exception for client failures, so callers need not declare it; it can wrap the
 * underlying cause.
 */
package org.jalrenor.jfconnect.client.exception;

public class JFConnectClientException extends RuntimeException {
    public JFConnectClientException(String message, Throwable e) {
        super(message, e);
    }

    public JFConnectClientException(String message) {
        super(message);
    }
}
