/*
 * Immutable token string with an optional boxed expiration timestamp, created through the builder.
 */
package org.jalrenor.jfconnect.client.model;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class TokenInfoModel {

    String tokenValue;

    Long expirationTimestampMs;

}
