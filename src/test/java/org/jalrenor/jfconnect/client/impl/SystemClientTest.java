/*
 * Checks health checks, bearer tokens and startup retries against JFConnectStubServer. A failing
 * health call gives false, while init throws once its retries run out.
 */
package org.jalrenor.jfconnect.client.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jalrenor.jfconnect.client.JFConnectClient;
import org.jalrenor.jfconnect.client.exception.JFConnectClientException;
import org.jalrenor.jfconnect.client.exception.RetryFailedException;
import org.jalrenor.jfconnect.client.model.TokenInfoModel;
import org.jalrenor.jfconnect.client.model.TokenRequestModel;
import org.junit.jupiter.api.Test;

class SystemClientTest extends StandInTestBase {

    @Test
    void healthChecksAnswerTrueThenFalseOnceTheServiceIsClosed() {
        JFConnectClient client = start(builder());

        assertTrue(client.system().ping());
        assertTrue(client.system().readiness());
        assertTrue(client.system().liveness());
        assertEquals("test-service", client.system().serviceId());

        service.close();
        // With the server closed, each call fails and is reported as false rather than thrown.
        assertFalse(client.system().ping());
        assertFalse(client.system().readiness());
        assertFalse(client.system().liveness());
    }

    @Test
    void aCallWithoutTokenIsRefused() {
        // Without a token provider the call carries no bearer token, the server refuses it, and
        // ping answers false.
        assertFalse(create(builder().tokenProvider(null)).system().ping());
    }

    @Test
    void theTokenIsReusedUntilItExpires() {
        List<TokenRequestModel> requests = new CopyOnWriteArrayList<>();
        JFConnectClient lasting = create(builder().authTokenExpirySecs(120).tokenProvider(request -> {
            requests.add(request);
            return TokenInfoModel.builder().tokenValue("lasting").build();
        }));
        assertTrue(lasting.system().ping() && lasting.system().ping());
        // Two pings asked for the token only once, with the service id as subject and the
        // configured 120 seconds.
        assertEquals(List.of(TokenRequestModel.builder().subject("test-service").expiresIn(120L).build()), requests);

        requests.clear();
        JFConnectClient expiring = create(builder().tokenProvider(request -> {
            requests.add(request);
            // An expiry of 0 ms is the epoch, long past, so the token is fetched again before each
            // ping: two pings, two requests.
            return TokenInfoModel.builder().tokenValue("expired").expirationTimestampMs(0L).build();
        }));
        assertTrue(expiring.system().ping() && expiring.system().ping());
        assertEquals(2, requests.size());
    }

    @Test
    void initFailsAfterTheStartupGraceWhenNothingListens() throws Exception {
        int freePort;
        // Binding port 0 on loopback gets a free port. The socket closes at the end of the block,
        // so nothing listens there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = socket.getLocalPort();
        }
        JFConnectClient client = create(builder().routerPort(freePort)
                .clientMinimalStartupGraceMillis(500).grpcRequestRetryIntervalMillis(100));

        // Retries every 100 ms over the 500 ms grace find no listener, so init throws with
        // RetryFailedException as its cause.
        JFConnectClientException thrown = assertThrows(JFConnectClientException.class, client::init);
        assertInstanceOf(RetryFailedException.class, thrown.getCause());
    }
}
