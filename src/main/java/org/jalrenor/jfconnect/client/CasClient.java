package org.jalrenor.jfconnect.client;

/**
 * The interface Cas client.
 */
public interface CasClient {

    /**
     * Delete all jpd users.
     */
    void deleteAllJpdUsers();
}
