package org.jalrenor.jfconnect.client;

import java.util.Optional;

import org.jalrenor.jfconnect.client.events.MetricsConfigChangeEventListener;
import org.jalrenor.metrics.backoffice.model.MetricsConfigs;

/**
 * Reads metrics configurations for the Platform Deployment id; an empty Optional means none is
 * configured for that id.
 */
public interface MetricsConfigClient {
    /**
     * Provides metrics configurations for Platform Deployment id as configured in the client
     * @return metrics configuration if one is provided for Platform Deployment id
     */
    Optional<MetricsConfigs> getMetricsConfig();

    /**
     * Subscribe to changes in metrics configs
     * @param eventListener listener
     */
    void subscribeToMetricsConfigChanges(MetricsConfigChangeEventListener eventListener);
}
