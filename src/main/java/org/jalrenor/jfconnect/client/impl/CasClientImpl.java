package org.jalrenor.jfconnect.client.impl;

import lombok.RequiredArgsConstructor;

import org.jalrenor.jfconnect.client.CasClient;

/**
 * The CAS REST call; a non-2xx answer throws JFConnectClientNetworkException.
 */
@RequiredArgsConstructor
public class CasClientImpl implements CasClient {
    private final JFConnectClientImpl client;

    @Override
    public void deleteAllJpdUsers() {
        client.rest("DELETE", "/cas/jpd_users", null, null);
    }
}
