package org.jalrenor.jfconnect.client;

public interface SystemClient {
    /**
     * GRPC system service ping
     */
    boolean ping();

    /**
     * GRPC system service readiness
     */
    boolean readiness();

    /**
     * GRPC system service liveness
     */
    boolean liveness();

    /**
     * Returns the service id rather than a health result like the checks above.
     */
    String serviceId();
}
