/*
 * Keeps the latest entitlements in a volatile cache that refresh() replaces and the query methods
 * read without calling out. JFConnectClientImpl calls refresh() at startup and then on its
 * executor, and every query answers from one snapshot of the cache. Subscribers get an event with
 * no payload when the entitlements change and must query again; enforcement subscribers get the
 * new flag in the event. Before the first successful fetch, queries fall back to fixed defaults:
 * nothing entitled, no jpd id, not connected, not SaaS.
 */
package org.jalrenor.jfconnect.client.impl;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import lombok.RequiredArgsConstructor;

import org.jalrenor.entitlements.proto.generated.EntitlementsServiceGrpc;
import org.jalrenor.entitlements.proto.generated.GetEntitlementsRequest;
import org.jalrenor.jfconnect.client.EntitlementsClient;
import org.jalrenor.jfconnect.client.events.EnforcementOnChangeEventListener;
import org.jalrenor.jfconnect.client.events.EnforcementOnChangedEvent;
import org.jalrenor.jfconnect.client.events.EntitlementsChangeEventListener;
import org.jalrenor.jfconnect.client.model.EntitlementModel;
import org.jalrenor.jfconnect.client.model.EntitlementsCacheModel;
import org.jalrenor.jfconnect.client.model.EntitlementsFullModel;
import org.jalrenor.jfconnect.client.model.EntitlementsFullRestAPIModel;
import org.jalrenor.jfconnect.client.rest.ActionEntitledResponse;
import org.jalrenor.jfconnect.client.rest.EnforcementOnResponse;
import org.jalrenor.jfconnect.client.rest.EntitlementsResponse;

/**
 * Answers from the cached entitlements, fetched over gRPC or, when useRestAPIForEntitlements is
 * set, over REST. Before the first answer nothing is entitled and enforcement is on.
 */
@RequiredArgsConstructor
public class EntitlementsClientImpl implements EntitlementsClient {
    private final JFConnectClientImpl client;
    /**
     * Copy-on-write lists let callers subscribe while a refresh on the executor thread is
     * iterating over them.
     */
    private final List<EntitlementsChangeEventListener> entitlementsListeners = new CopyOnWriteArrayList<>();
    private final List<EnforcementOnChangeEventListener> enforcementListeners = new CopyOnWriteArrayList<>();
    /**
     * Written by refresh() and read by caller threads; null until the first fetch succeeds.
     */
    private volatile EntitlementsCacheModel cache;
    /**
     * Starts true to match getEnforcementOn's answer before any fetch, so a first fetch with
     * enforcement on fires no event and one with it off fires one.
     */
    private boolean lastExposedEnforcementOn = true;

    /**
     * Fetches the entitlements; replaces the cache and tells the listeners when they are not like
     * the cached ones, and tells the enforcement listeners when the flag changed.
     */
    void refresh() {
        // REST answers go through toFullModel so that both transports are compared and cached as
        // the same model.
        EntitlementsFullModel fresh = client.settings.useRestAPIForEntitlements()
                ? client.rest("GET", "/entitlements", null, EntitlementsFullRestAPIModel.class).toFullModel()
                : EntitlementsFullModel.fromGrpcModel(
                        client.withDeadline(EntitlementsServiceGrpc.newBlockingStub(client.channel))
                                .getEntitlements(GetEntitlementsRequest.getDefaultInstance()));
        // Reads the volatile field once so that the null check and the comparison use the same
        // snapshot.
        EntitlementsCacheModel cached = cache;
        // The first fetch always fills the cache and notifies; later fetches notify only when the
        // content differs, so identical refreshes stay silent.
        if (cached == null || !fresh.like(cached.toFullModel())) {
            cache = EntitlementsCacheModel.fromFullModel(fresh);
            entitlementsListeners.forEach(EntitlementsChangeEventListener::onEvent);
        }
        // Compared with the last value announced, not with the old cache, so an enforcement change
        // fires its own event even when the entitlements stayed alike.
        if (fresh.isEnforcementOn() != lastExposedEnforcementOn) {
            lastExposedEnforcementOn = fresh.isEnforcementOn();
            EnforcementOnChangedEvent event = new EnforcementOnChangedEvent(lastExposedEnforcementOn);
            enforcementListeners.forEach(listener -> listener.onEvent(event));
        }
    }

    private Optional<EntitlementsCacheModel> cached() {
        return Optional.ofNullable(cache);
    }

    /**
     * Empty before the first fetch; otherwise wraps whatever the cache holds for that name.
     */
    private Optional<Collection<EntitlementModel>> named(String entitlementName) {
        return cached().map(cached -> cached.getEntitlementByName(entitlementName));
    }

    @Nonnull
    @Override
    public Optional<EntitlementsResponse> getEntitlementByName(String entitlementName) {
        return named(entitlementName).map(EntitlementsResponse::fromModel);
    }

    @Override
    public boolean isEntitled(String actionName) {
        // An entitlement counts only while its expiry is later than now; one expiring exactly now
        // is not entitled. No cache or no match yields false.
        long now = System.currentTimeMillis();
        return named(actionName).stream().flatMap(Collection::stream)
                .anyMatch(entitlement -> entitlement.getExpiryTimestampMillis() > now);
    }

    @Override
    public void subscribeToEntitlementsChanges(EntitlementsChangeEventListener eventListener) {
        entitlementsListeners.add(eventListener);
    }

    @Override
    public EnforcementOnResponse getEnforcementOn() {
        // With nothing cached, enforcement reads as on.
        return EnforcementOnResponse.builder()
                .enforcementOn(cached().map(EntitlementsCacheModel::isEnforcementOn).orElse(true))
                .build();
    }

    @Override
    public EnforcementOnResponse getEnforcementOn(String actionName) {
        // Global flag or per-action migration: with enforcement off and the migrated list holding
        // "docker", "docker" reads true and other actions false.
        return EnforcementOnResponse.builder().enforcementOn(cached().map(cached -> cached.isEnforcementOn()
                || cached.getMigratedEnforcedProducts().contains(actionName)).orElse(true)).build();
    }

    @Override
    public ActionEntitledResponse isActionEntitled(String actionName) {
        return ActionEntitledResponse.builder().isActionEntitled(isEntitled(actionName)).build();
    }

    @Override
    public ActionEntitledResponse isAction(String actionName) {
        // Same answer as isActionEntitled.
        return isActionEntitled(actionName);
    }

    @Override
    public void subscribeToEnforcementOnChanges(EnforcementOnChangeEventListener eventListener) {
        enforcementListeners.add(eventListener);
    }

    @Override
    public boolean isJPDConnected() {
        return cached().map(EntitlementsCacheModel::isJPDConnected).orElse(false);
    }

    @Override
    public boolean isSaas() {
        return cached().map(EntitlementsCacheModel::isSaas).orElse(false);
    }

    @Override
    public String getJpdId() {
        return cached().map(EntitlementsCacheModel::getJpdId).orElse(null);
    }

    @Override
    public String getCentralAuthToken(String entitlementToCheck) {
        // Null both before the first fetch and when the lookup finds nothing, since Optional.map
        // turns a null result into empty.
        return cached().map(cached -> cached.getCentralAuthTokens().get(entitlementToCheck)).orElse(null);
    }

    @Override
    public boolean isTrial(String entitlementToCheck) {
        // Unlike isEntitled, an expired trial entitlement still counts here.
        return named(entitlementToCheck).stream().flatMap(Collection::stream).anyMatch(EntitlementModel::isTrial);
    }
}
