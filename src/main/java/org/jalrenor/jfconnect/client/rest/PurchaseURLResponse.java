/*
 * Holds a purchase URL together with status, result and message values, built through the Lombok
 * builder and serialized with lower-camel-case property names such as purchaseUrl.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Builder;
import lombok.Data;

@JsonNaming(PropertyNamingStrategies.LowerCamelCaseStrategy.class)
@Data
@Builder
public final class PurchaseURLResponse {
    private final String  purchaseUrl;
    private final int     status;
    private final int     result;
    private final String  message;
}
