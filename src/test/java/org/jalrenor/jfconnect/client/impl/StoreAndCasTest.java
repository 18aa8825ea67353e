/*
 * Checks the REST store and CAS calls against JFConnectStubServer with clients that are only
 * created, never initialised. A refused or failed request surfaces as
 * JFConnectClientNetworkException, carrying the status code or the I/O cause.
 */
package org.jalrenor.jfconnect.client.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.jalrenor.jfconnect.client.JFConnectClient;
import org.jalrenor.jfconnect.client.StoreClient;
import org.jalrenor.jfconnect.client.exception.JFConnectClientNetworkException;
import org.jalrenor.jfconnect.client.rest.CreateDockerRepositoryRequest;
import org.jalrenor.jfconnect.client.rest.DeleteDockerRepositoryRequest;
import org.jalrenor.jfconnect.client.rest.DockerRepositoryResponse;
import org.junit.jupiter.api.Test;

class StoreAndCasTest extends StandInTestBase {

    @Test
    void createThenDeleteADockerRepositoryAndCreatingTwiceIsAConflict() {
        StoreClient store = create(builder()).store();
        CreateDockerRepositoryRequest create = CreateDockerRepositoryRequest.builder()
                .serverName("registry").dockerApiVersion("v2").repoName("app").build();

        // The first create adds registry/app. The same request again is refused with 409, which
        // reaches the caller as the exception's status code.
        DockerRepositoryResponse created = store.createDockerRepository(create);
        assertEquals(200, created.getStatus());
        assertEquals("Created registry/app", created.getMessage());
        assertEquals(409, assertThrows(JFConnectClientNetworkException.class,
                () -> store.createDockerRepository(create)).getStatusCode());

        DockerRepositoryResponse deleted = store.deleteDockerRepository(DeleteDockerRepositoryRequest.builder()
                .serverName("registry").dockerApiVersion("v2").repoName("app").build());
        assertEquals(200, deleted.getStatus());
        assertEquals("Deleted registry/app", deleted.getMessage());
    }

    @Test
    void thePurchaseUrlCarriesTheProductIdAndAnEmptyIdIsRefused() {
        StoreClient store = create(builder()).store();

        // "product 1" goes out form-encoded as product+1. The server decodes it and encodes it
        // again into the URL path, so the URL ends in /product+1.
        assertTrue(store.getPurchaseURL("product 1").getPurchaseUrl().endsWith("/product+1"));
        // An empty id leaves product_id without a value, which the server refuses with 400.
        assertEquals(400, assertThrows(JFConnectClientNetworkException.class,
                () -> store.getPurchaseURL("")).getStatusCode());
    }

    @Test
    void deleteAllJpdUsersCarriesTheHeadersAndEmptiesTheService() {
        Map<String, String> headers = new ConcurrentHashMap<>();
        JFConnectClient client = create(builder().traceHeaderSupplier(() -> "trace-1")
                .httpProcessor(HttpProcessorBuilder.create().add((HttpRequestInterceptor) (request, context) -> {
                    for (Header header : request.getAllHeaders()) {
                        headers.put(header.getName(), header.getValue());
                    }
                }).build()));
        service.setJpdUsers(Set.of("alice", "bob"));

        client.cas().deleteAllJpdUsers();
        assertTrue(service.getJpdUsers().isEmpty());
        // The token comes from the builder's provider, and the node id and trace header come from
        // the builder's settings.
        assertEquals("Bearer test-token", headers.get("Authorization"));
        assertEquals("test-node", headers.get("X-Node-Id"));
        assertEquals("trace-1", headers.get("traceparent"));
    }

    @Test
    void aFailedConnectionThrowsWithItsCause() {
        JFConnectClient client = create(builder());
        // Closing the server first makes the connection fail, and the client is expected to keep
        // the IOException as the cause.
        service.close();

        JFConnectClientNetworkException thrown = assertThrows(JFConnectClientNetworkException.class,
                () -> client.cas().deleteAllJpdUsers());
        assertInstanceOf(IOException.class, thrown.getCause());
    }
}
