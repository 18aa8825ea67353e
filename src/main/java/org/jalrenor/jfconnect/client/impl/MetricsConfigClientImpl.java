/*
 * Caches the metrics settings that the service returns for the jpd id known to the entitlements
 * client. It relies on the entitlements having been fetched first; before that it sends an empty
 * jpd id. A response without settings empties the cache. getMetricsConfig converts the cached
 * settings on each call using the current JPD-connected flag. Both methods do nothing while the
 * enable flag is off.
 */
package org.jalrenor.jfconnect.client.impl;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.RequiredArgsConstructor;

import org.jalrenor.jfconnect.client.EntitlementsClient;
import org.jalrenor.jfconnect.client.MetricsConfigClient;
import org.jalrenor.jfconnect.client.events.MetricsConfigChangeEventListener;
import org.jalrenor.jfconnect.client.model.MetricsConfigCacheModel;
import org.jalrenor.jfconnect.client.model.MetricsConfigFullModel;
import org.jalrenor.metrics.backoffice.model.MetricsConfigs;
import org.jalrenor.metrics.proto.generated.GetMetricsRequest;
import org.jalrenor.metrics.proto.generated.GetMetricsResponse;
import org.jalrenor.metrics.proto.generated.MetricsServiceGrpc;

/**
 * Keeps the metrics settings for the client's jpd id cached, none when the service has none for
 * it. When disabled it fetches nothing and answers empty.
 */
@RequiredArgsConstructor
public class MetricsConfigClientImpl implements MetricsConfigClient {
    private final JFConnectClientImpl client;
    /**
     * Gives the jpd id for the request and the connection flag for conversion.
     */
    private final EntitlementsClient entitlements;
    private final List<MetricsConfigChangeEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile MetricsConfigCacheModel cache;

    /**
     * Fetches the settings; replaces the cache and tells the listeners when they are not like the
     * cached ones.
     */
    void refresh() {
        if (!client.settings.getEnableMetricsConfigClient()) {
            return;
        }
        GetMetricsResponse response = client.withDeadline(MetricsServiceGrpc.newBlockingStub(client.channel))
                .getMetrics(GetMetricsRequest.newBuilder()
                        .setJpdId(Objects.toString(entitlements.getJpdId(), ""))
                        .build());
        MetricsConfigFullModel fresh = response.hasMetricsConfigs()
                ? MetricsConfigFullModel.fromGrpcModel(response) : null;
        MetricsConfigCacheModel cached = cache;
        // No settings before or now: no change. Settings disappeared: cache cleared and listeners
        // notified. Settings appeared: cached and notified. Settings on both sides: replaced and
        // notified only when they differ.
        if (fresh == null ? cached != null : cached == null || !fresh.like(cached.toFullModel())) {
            cache = fresh == null ? null : MetricsConfigCacheModel.fromFullModel(fresh);
            listeners.forEach(MetricsConfigChangeEventListener::onEvent);
        }
    }

    @Override
    public Optional<MetricsConfigs> getMetricsConfig() {
        if (!client.settings.getEnableMetricsConfigClient()) {
            return Optional.empty();
        }
        // The connected flag is read at call time, so an entitlements change affects the answer
        // without a metrics refresh.
        return Optional.ofNullable(cache).map(cached ->
                MetricsConfigFullModel.toCommonsModel(cached.toFullModel(), entitlements.isJPDConnected()));
    }

    @Override
    public void subscribeToMetricsConfigChanges(MetricsConfigChangeEventListener eventListener) {
        listeners.add(eventListener);
    }
}
