/*
 * Immutable snapshot of entitlement state, serialized to JSON with snake_case property names.
 * fromGrpcModel builds it from a gRPC GetEntitlementsResponse, wrapping each proto entitlement in
 * an EntitlementModel. like compares two snapshots on a subset of fields.
 */
package org.jalrenor.jfconnect.client.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import lombok.experimental.FieldDefaults;

import org.apache.commons.lang3.StringUtils;
import org.jalrenor.entitlements.proto.generated.Entitlement;
import org.jalrenor.entitlements.proto.generated.GetEntitlementsResponse;

@Value
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@Builder
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class EntitlementsFullModel {
    boolean enforcementOn;

    Collection<EntitlementModel> entitlements;

    List<String> migratedProductEnforced;

    boolean isJPDConnected;

    String jpdId;

    Map<String, String> centralAuthTokens;

    boolean isSaas;

    public static EntitlementsFullModel fromGrpcModel(GetEntitlementsResponse grpcModel) {
        // A null response maps to a null model rather than an empty one.
        if (grpcModel == null) {
            return null;
        }

        List<EntitlementModel> entsModel = new ArrayList<>();
        for (Entitlement curGrpcEnt : grpcModel.getEntitlementsList()) {
            entsModel.add(new EntitlementModel(curGrpcEnt));
        }
        return new EntitlementsFullModel(grpcModel.getIsEnforcementOn(), entsModel,
                grpcModel.getMigratedEnforcedProductList(), grpcModel.getIsJpdConnected(), grpcModel.getJpdId(),
                grpcModel.getCentralAuthTokensMap(), grpcModel.getIsSaas());
    }

    /**
     * Ignores migratedProductEnforced, centralAuthTokens and isSaas. A null entitlements
     * collection on either side gives false, even when both are null.
     */
    public boolean like(EntitlementsFullModel otherModel) {
        // Compare two models by fields and not reference
        // Return true if all of their important fields are the same
        if (entitlements == null || otherModel == null || otherModel.entitlements == null ||
                enforcementOn != otherModel.isEnforcementOn() || isJPDConnected != otherModel.isJPDConnected()) {
            return false;
        }

        // StringUtils.equals treats two null ids as equal.
        if (!StringUtils.equals(jpdId, otherModel.getJpdId())) {
            return false;
        }
        // Mutual containsAll compares the entitlements as sets using EntitlementModel.equals.
        // Order and duplicate counts are ignored, so [a, a, b] is like [b, a].
        return entitlements.containsAll(otherModel.entitlements) && otherModel.entitlements.containsAll(entitlements);
    }
}
