package org.jalrenor.jfconnect.client;

import java.io.Closeable;

/**
 * The interface Jf connect client.
 */
public interface JFConnectClient extends Closeable {
    /**
     * Initialize the client.
     */
    void init();

    /**
     * System system client.
     *
     * @return the system client
     */
    SystemClient system();

    /**
     * Entitlements entitlements client.
     *
     * @return the entitlements client
     */
    EntitlementsClient entitlements();

    /**
     * Messages messages client.
     *
     * @return the messages client
     */
    MessagesClient messages();

    /**
     * Metrics config metrics config client.
     * @return the metrics config client
     */
    MetricsConfigClient metricsConfig();

    /**
     * Store store client.
     *
     * @return the store client
     */
    StoreClient store();

    /**
     * Cas cas client.
     *
     * @return the cas client
     */
    CasClient cas();

    /**
     * Close.
     *
     * @param reason the reason
     */
    void close(String reason);
}
