package org.jalrenor.jfconnect.client.events;

/**
 * Signature for metrics configuration change listener.
 */
@FunctionalInterface
public interface MetricsConfigChangeEventListener {
    /**
     * Takes no payload, so listeners re-read through getMetricsConfig.
     */
    void onEvent();
}
