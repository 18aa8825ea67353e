/*
 * Converts the REST representation of entitlements, deserialized from snake_case JSON, into an
 * EntitlementsFullModel. Lombok supplies a builder, accessors, equality and toString over the
 * fields. toFullModel copies each entitlement's values into a new EntitlementModel and passes the
 * flags, JPD identifiers and token map through to the full model unchanged.
 */
package org.jalrenor.jfconnect.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
@EqualsAndHashCode
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class EntitlementsFullRestAPIModel {
    private List<EntitlementRestAPIModel> entitlements;
    boolean enforcementOn;
    /**
     * The explicit JSON key replaces the name the naming strategy would otherwise derive from the
     * field.
     */
    @JsonProperty("migrated_products")
    private List<String> migratedProductEnforced;
    @JsonProperty("is_jpd_connected")
    private boolean isJPDConnected;
    private String jpdId;
    private Map<String, String> centralAuthTokens;
    private boolean isSaas;

    /**
     * The entitlements list must be non-null here, since stream() is called on it directly. The
     * result list from toList() is unmodifiable.
     */
    public EntitlementsFullModel toFullModel() {
        Collection<EntitlementModel> entitlementsModel = entitlements.stream()
                .map(ent -> new EntitlementModel(
                                ent.getName(),
                                ent.getValue(),
                                ent.getExpiryTimestampMillis(),
                                ent.getProductExpiryTimestampMillis(),
                                ent.isTrial(),
                                ent.getCustomerId(),
                                ent.getBlockingQuantity(),
                                ent.getDependentOnAction()
                        )
                ).toList();
        // Arguments follow the EntitlementsFullModel constructor order, which puts enforcementOn
        // before the entitlements, unlike the field order above.
        return new EntitlementsFullModel(
                enforcementOn,
                entitlementsModel,
                migratedProductEnforced,
                isJPDConnected,
                jpdId,
                centralAuthTokens,
                isSaas
        );
    }
}
