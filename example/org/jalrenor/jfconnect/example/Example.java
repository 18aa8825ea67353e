/*
 * Runs a client against a JFConnectStubServer and calls each of its sub-clients once, printing
 * each answer. The server's HTTP URL and gRPC port go into the builder, so REST and gRPC calls
 * both reach it. Messages are seeded before init() so that init's single startup fetch finds them.
 * The token provider returns a fixed token with no expiration timestamp, so the client reuses it
 * for authTokenExpirySecs (3600 by default) before asking the provider again.
 */
package org.jalrenor.jfconnect.example;

import java.util.List;

import org.jalrenor.jfconnect.client.JFConnectClient;
import org.jalrenor.jfconnect.client.impl.JFConnectClientBuilderImpl;
import org.jalrenor.jfconnect.client.model.TokenInfoModel;
import org.jalrenor.jfconnect.client.rest.CreateDockerRepositoryRequest;
import org.jalrenor.jfconnect.client.rest.DeleteDockerRepositoryRequest;
import org.jalrenor.jfconnect.stub.JFConnectStubServer;
import org.jalrenor.messages.proto.generated.Message;

/**
 * Starts the stand-in JFConnect service, builds a client against it, and prints each job's answer.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // Resources close in reverse order of declaration, so the client shuts its channel, HTTP
        // client and executor before the server goes away.
        try (JFConnectStubServer service = new JFConnectStubServer().start();
                JFConnectClient client = new JFConnectClientBuilderImpl()
                        .routerUrl(service.httpUrl())
                        .routerPort(service.grpcPort())
                        .tokenProvider(request -> TokenInfoModel.builder().tokenValue("example-token").build())
                        .serviceId("example-service")
                        .nodeId("example-node")
                        .create()) {
            // Keyed by the empty locale because that is what the messages cache fetches; seeded
            // before init() because init fetches messages once and then only every
            // messagesCacheRefreshIntervalMillis (60000 ms by default).
            service.setMessages("", List.of(Message.newBuilder().setMessageType("info").setText("Hello").build()));
            // Must come before the entitlements queries: until the first fetch, isEntitled is
            // false and enforcement reads as on, whatever the server holds.
            client.init();

            System.out.println("ping: " + client.system().ping());
            System.out.println("readiness: " + client.system().readiness());
            System.out.println("liveness: " + client.system().liveness());
            System.out.println("service id: " + client.system().serviceId());

            String action = "docker";
            System.out.println("isEntitled(" + action + "): " + client.entitlements().isEntitled(action));
            // True when enforcement is on globally or when this action is among the migrated
            // enforced products.
            System.out.println("getEnforcementOn(" + action + "): " + client.entitlements().getEnforcementOn(action));
            System.out.println("getEntitlementByName(" + action + "): "
                    + client.entitlements().getEntitlementByName(action));

            // A null locale counts as empty, so this reads the cached default-locale messages and
            // makes no call.
            System.out.println("default messages: " + client.messages().getMessages(null));
            System.out.println("metrics settings: " + client.metricsConfig().getMetricsConfig());

            System.out.println("create repository: " + client.store().createDockerRepository(
                    CreateDockerRepositoryRequest.builder().serverName("registry").dockerApiVersion("v2")
                            .repoName("example").build()));
            System.out.println("delete repository: " + client.store().deleteDockerRepository(
                    DeleteDockerRepositoryRequest.builder().serverName("registry").dockerApiVersion("v2")
                            .repoName("example").build()));
            System.out.println("purchase URL: " + client.store().getPurchaseURL("example-product"));
            // A REST DELETE with no answer body, so there is nothing to print beyond the
            // confirmation below.
            client.cas().deleteAllJpdUsers();
            System.out.println("JPD users deleted");
        }
    }
}
