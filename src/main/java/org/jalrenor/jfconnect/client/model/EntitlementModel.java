/*
 * Immutable entitlement record that can be built three ways: from the gRPC Entitlement message,
 * through the Lombok builder (toBuilder copies and edits), or by Jackson. Jackson uses snake_case
 * names, and a few fields set their own names.
 */
package org.jalrenor.jfconnect.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.jalrenor.entitlements.proto.generated.Entitlement;

@Getter
@EqualsAndHashCode
@ToString
@Builder(toBuilder = true)
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public final class EntitlementModel {
    /**
     * Explicit JSON names replace the snake_case names the strategy would derive from these
     * fields, such as expiry_timestamp_millis.
     */
    @JsonProperty("entitlement_name")
    private final String name;
    private final long value;
    @JsonProperty("expiry_date")
    private final long expiryTimestampMillis;
    @JsonProperty("product_expiry_date")
    private final long productExpiryTimestampMillis;
    private final boolean isTrial;
    private final String customerId;
    private final long blockingQuantity;
    private final String dependentOnAction;

    /**
     * Copies each field one-to-one from the gRPC message; the expiry getters go straight into the
     * millisecond fields with no unit conversion.
     */
    public EntitlementModel(Entitlement otherGrpcModel) {
        this.name = otherGrpcModel.getName();
        this.customerId = otherGrpcModel.getCustomerId();
        this.value = otherGrpcModel.getValue();
        this.blockingQuantity = otherGrpcModel.getBlockingQuantity();
        this.isTrial = otherGrpcModel.getIsTrial();
        this.expiryTimestampMillis = otherGrpcModel.getExpiryDate();
        this.productExpiryTimestampMillis = otherGrpcModel.getProductExpiryDate();
        this.dependentOnAction = otherGrpcModel.getDependentOnAction();
    }

}
