/*
 * Network-level client exception that can carry a status code; the code stays -1 unless the
 * message-and-status constructor sets it.
 */
package org.jalrenor.jfconnect.client.exception;

public class JFConnectClientNetworkException extends JFConnectClientException{
    /**
     * -1 means no status was given; the message-only and cause constructors leave it at this
     * value.
     */
    private int statusCode = -1;
    public JFConnectClientNetworkException(String message) {
        super(message);
    }

    public JFConnectClientNetworkException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public JFConnectClientNetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
