/*
 * Gives every test a fresh JFConnectStubServer and a builder already pointed at its HTTP URL and
 * gRPC port, with a fixed token, service id and node id. create only builds a client, start also
 * calls init, and both record the client for closing.
 */
package org.jalrenor.jfconnect.client.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jalrenor.jfconnect.client.JFConnectClient;
import org.jalrenor.jfconnect.client.JFConnectClientBuilder;
import org.jalrenor.jfconnect.client.model.TokenInfoModel;
import org.jalrenor.jfconnect.stub.JFConnectStubServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in service for each test and closes it and the test's clients after it.
 */
abstract class StandInTestBase {
    protected JFConnectStubServer service;
    private final List<JFConnectClient> clients = new ArrayList<>();

    @BeforeEach
    void startService() throws IOException {
        service = new JFConnectStubServer().start();
    }

    @AfterEach
    void closeAll() {
        // Clients are closed first, while the server is still up, and the server last.
        clients.forEach(client -> client.close("test over"));
        service.close();
    }

    protected JFConnectClientBuilder builder() {
        return new JFConnectClientBuilderImpl()
                .routerUrl(service.httpUrl())
                .routerPort(service.grpcPort())
                .tokenProvider(request -> TokenInfoModel.builder().tokenValue("test-token").build())
                .serviceId("test-service")
                .nodeId("test-node");
    }

    protected JFConnectClient create(JFConnectClientBuilder builder) {
        JFConnectClient client = builder.create();
        clients.add(client);
        return client;
    }

    protected JFConnectClient start(JFConnectClientBuilder builder) {
        JFConnectClient client = create(builder);
        client.init();
        return client;
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 5000 ms, then checks once more, so a condition that is still
        // false fails the test instead of passing silently.
        long giveUpAt = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < giveUpAt) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
