/*
 * Maps each store operation onto one REST call through the shared JFConnectClientImpl, passing the
 * HTTP method, a path under /store, an optional request body and the class of the expected answer.
 */
package org.jalrenor.jfconnect.client.impl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import lombok.RequiredArgsConstructor;

import org.jalrenor.jfconnect.client.StoreClient;
import org.jalrenor.jfconnect.client.rest.CreateDockerRepositoryRequest;
import org.jalrenor.jfconnect.client.rest.DeleteDockerRepositoryRequest;
import org.jalrenor.jfconnect.client.rest.DockerRepositoryResponse;
import org.jalrenor.jfconnect.client.rest.PurchaseURLResponse;

/**
 * The store's REST calls; a non-2xx answer throws JFConnectClientNetworkException.
 */
@RequiredArgsConstructor
public class StoreClientImpl implements StoreClient {
    private final JFConnectClientImpl client;

    @Override
    public DockerRepositoryResponse createDockerRepository(CreateDockerRepositoryRequest request) {
        // Create and delete post to the same route with the same answer type, so only the request
        // body tells the two apart.
        return client.rest("POST", "/store/docker_repository", request, DockerRepositoryResponse.class);
    }

    @Override
    public DockerRepositoryResponse deleteDockerRepository(DeleteDockerRepositoryRequest request) {
        return client.rest("POST", "/store/docker_repository", request, DockerRepositoryResponse.class);
    }

    @Override
    public PurchaseURLResponse getPurchaseURL(String productId) {
        // The id is form-encoded as UTF-8 so that it stays one query value: "product 1" goes out
        // as product_id=product+1. No body is passed for this GET.
        return client.rest("GET", "/store/purchase_url?product_id=" + URLEncoder.encode(productId,
                StandardCharsets.UTF_8), null, PurchaseURLResponse.class);
    }
}
