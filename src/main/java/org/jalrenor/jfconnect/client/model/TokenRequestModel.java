/*
 * Immutable token request parameters, such as subject, scopes, issuer and audience, filled through
 * the generated builder.
 */
package org.jalrenor.jfconnect.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class TokenRequestModel {
    String subject;

    List<String> scopes;

    boolean refreshable;

    String issuer;

    Long expiresIn;

    String extension;

    List<String> audience;
}
