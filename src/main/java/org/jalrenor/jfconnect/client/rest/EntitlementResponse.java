/*
 * Immutable entitlement response whose seven annotated fields are written to JSON in snake_case,
 * for example expiryTimestampMillis becomes expiry_timestamp_millis. fromModel builds one by
 * copying an EntitlementModel field by field.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Builder;
import lombok.Value;

import org.jalrenor.jfconnect.client.model.EntitlementModel;

@Builder
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Value
public class EntitlementResponse {

    @JsonProperty
    String name;
    @JsonProperty
    long value;
    @JsonProperty
    long expiryTimestampMillis;
    @JsonProperty
    long productExpiryTimestampMillis;
    @JsonProperty
    boolean isTrial;
    @JsonProperty
    String customerId;
    @JsonProperty
    long blockingQuantity;

    /**
     * Reads each model getter once and passes the value to the matching builder setter; a null
     * argument throws NullPointerException at the first getter call. A field added above stays at
     * its default unless it is also copied here.
     */
    public static EntitlementResponse fromModel(EntitlementModel newEntitlement) {
        return EntitlementResponse.builder()
                .name(newEntitlement.getName())
                .value(newEntitlement.getValue())
                .expiryTimestampMillis(newEntitlement.getExpiryTimestampMillis())
                .productExpiryTimestampMillis(newEntitlement.getProductExpiryTimestampMillis())
                .isTrial(newEntitlement.isTrial())
                .customerId(newEntitlement.getCustomerId())
                .blockingQuantity(newEntitlement.getBlockingQuantity())
                .build();
    }
}
