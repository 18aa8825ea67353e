/*
 * Checks the entitlements client against JFConnectStubServer: the same answers over gRPC and REST,
 * unpaid defaults before any fetch, and one notification per listener for a real change. paid() is
 * the state the tests compare with.
 */
package org.jalrenor.jfconnect.client.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.jalrenor.entitlements.proto.generated.Entitlement;
import org.jalrenor.entitlements.proto.generated.GetEntitlementsResponse;
import org.jalrenor.jfconnect.client.EntitlementsClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EntitlementsClientTest extends StandInTestBase {
    /**
     * One hour after class loading, so entitlements that expire then are still valid while the
     * tests run.
     */
    private static final long LATER = System.currentTimeMillis() + 3_600_000;

    private static Entitlement entitlement(String name, long expiry, boolean trial) {
        return Entitlement.newBuilder().setName(name).setExpiryDate(expiry).setIsTrial(trial).build();
    }

    /**
     * The two docker entries differ by 1 ms of expiry and stay separate. expired ends 1000 ms
     * after the epoch, long past. Enforcement is off overall, while migrated is listed as an
     * enforced migrated product.
     */
    private static GetEntitlementsResponse paid() {
        return GetEntitlementsResponse.newBuilder()
                .setIsEnforcementOn(false)
                .addEntitlements(entitlement("docker", LATER, false))
                .addEntitlements(entitlement("docker", LATER + 1, false))
                .addEntitlements(entitlement("expired", 1000, false))
                .addEntitlements(entitlement("trial", LATER, true))
                .addMigratedEnforcedProduct("migrated")
                .putCentralAuthTokens("docker", "central-token")
                .setIsJpdConnected(true)
                .setJpdId("jpd-1")
                .setIsSaas(true)
                .build();
    }

    @ParameterizedTest(name = "REST: {0}")
    @ValueSource(booleans = {false, true})
    void answersFromTheServiceState(boolean rest) {
        service.setEntitlements(paid());
        List<String> restCalls = new CopyOnWriteArrayList<>();
        EntitlementsClient entitlements = start(builder().useRestAPIForEntitlements(rest)
                .httpProcessor(HttpProcessorBuilder.create().add((HttpRequestInterceptor) (request, context) ->
                        restCalls.add(request.getRequestLine().getUri())).build())).entitlements();
        // start has already called init, so the entitlements route must be among the recorded URIs
        // exactly when REST was chosen.
        assertEquals(rest, restCalls.stream().anyMatch(uri -> uri.endsWith("/jfconnect/api/v1/entitlements")));

        // Both docker entries are kept under one name, so the lookup holds two.
        assertEquals(2, entitlements.getEntitlementByName("docker").orElseThrow().getEntitlements().size());
        assertTrue(entitlements.getEntitlementByName("unknown").isEmpty());
        assertTrue(entitlements.isEntitled("docker"));
        // An entitlement that is present but expired counts no more than an unknown name.
        assertFalse(entitlements.isEntitled("expired"));
        assertFalse(entitlements.isEntitled("unknown"));
        assertTrue(entitlements.isActionEntitled("docker").isActionEntitled());
        assertFalse(entitlements.isAction("expired").isActionEntitled());
        assertFalse(entitlements.getEnforcementOn().isEnforcementOn());
        // docker is not a migrated enforced product, so it follows the overall flag (off), while
        // migrated is enforced in spite of it.
        assertFalse(entitlements.getEnforcementOn("docker").isEnforcementOn());
        assertTrue(entitlements.getEnforcementOn("migrated").isEnforcementOn());
        assertTrue(entitlements.isTrial("trial"));
        assertFalse(entitlements.isTrial("docker"));
        assertEquals("central-token", entitlements.getCentralAuthToken("docker"));
        assertTrue(entitlements.isJPDConnected());
        assertTrue(entitlements.isSaas());
        assertEquals("jpd-1", entitlements.getJpdId());
    }

    @Test
    void unpaidBeforeTheFirstAnswer() {
        service.setEntitlements(paid());
        // create skips init, so nothing has been fetched yet, even though the server already holds
        // the paid state.
        EntitlementsClient entitlements = create(builder()).entitlements();

        assertFalse(entitlements.isEntitled("docker"));
        // Before any answer the client reports the unpaid view: no entitlement and enforcement on.
        assertTrue(entitlements.getEnforcementOn().isEnforcementOn());
    }

    @Test
    void aChangeReachesBothListenersAndNoChangeNeither() throws Exception {
        EntitlementsClient entitlements = start(builder().entitlementsCacheRefreshIntervalMillis(50)).entitlements();
        AtomicInteger changes = new AtomicInteger();
        List<Boolean> enforcementEvents = new CopyOnWriteArrayList<>();
        entitlements.subscribeToEntitlementsChanges(changes::incrementAndGet);
        entitlements.subscribeToEnforcementOnChanges(event -> enforcementEvents.add(event.isEnforcementOn()));

        // About six refreshes at 50 ms pass while the server still holds the state init fetched,
        // so no listener may fire.
        Thread.sleep(300);
        assertEquals(0, changes.get());
        assertTrue(enforcementEvents.isEmpty());

        service.setEntitlements(paid());
        await(() -> changes.get() > 0 && !enforcementEvents.isEmpty());
        // Waits about four more refresh periods, so a repeated notification for the same state
        // would be counted.
        Thread.sleep(200);
        assertEquals(1, changes.get());
        assertEquals(List.of(false), enforcementEvents);
        assertTrue(entitlements.isEntitled("docker"));
    }
}
