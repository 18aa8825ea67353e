package org.jalrenor.jfconnect.client;

import org.jalrenor.jfconnect.client.model.TokenInfoModel;
import org.jalrenor.jfconnect.client.model.TokenRequestModel;

/**
 * Passed to the client builder through tokenProvider(); each call creates a new token from the
 * request model.
 */
public interface TokenProvider {
    /**
     * Create a new token with request's POJO
     */
    TokenInfoModel createToken(TokenRequestModel tokenRequestModel);
}
