/*
 * Declares store operations that create or delete a Docker repository from a request object, and
 * look up a purchase URL.
 */
package org.jalrenor.jfconnect.client;

import org.jalrenor.jfconnect.client.rest.CreateDockerRepositoryRequest;
import org.jalrenor.jfconnect.client.rest.DeleteDockerRepositoryRequest;
import org.jalrenor.jfconnect.client.rest.DockerRepositoryResponse;
import org.jalrenor.jfconnect.client.rest.PurchaseURLResponse;

public interface StoreClient {
    DockerRepositoryResponse createDockerRepository(CreateDockerRepositoryRequest request);

    DockerRepositoryResponse deleteDockerRepository(DeleteDockerRepositoryRequest request);

    /**
     * Takes a bare product id rather than a request object.
     */
    PurchaseURLResponse getPurchaseURL(String productId);
}
