/*
 * Mutable entitlement record for REST payloads, with setters and a builder; its all-args
 * constructor is package-private, so code in other packages builds it through the builder.
 */
package org.jalrenor.jfconnect.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class EntitlementRestAPIModel {
    @JsonProperty("entitlement_name")
    String name;
    long value;
    @JsonProperty("expiry_date")
    long expiryTimestampMillis;
    @JsonProperty("product_expiry_date")
    long productExpiryTimestampMillis;
    /**
     * The explicit name keeps the is_ prefix in the JSON key for this boolean flag.
     */
    @JsonProperty("is_trial")
    boolean isTrial;
    String customerId;
    long blockingQuantity;
    String dependentOnAction;
}
