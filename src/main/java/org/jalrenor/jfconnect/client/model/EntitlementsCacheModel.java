/*
 * Groups entitlements by name for lookup, converting to and from the flat EntitlementsFullModel.
 * fromFullModel buckets each entitlement under its name and carries the other fields across
 * unchanged. toFullModel flattens the buckets back into one list. Lombok generates accessors, a
 * mutable setter for each field and an all-fields constructor.
 */
package org.jalrenor.jfconnect.client.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EntitlementsCacheModel {
    boolean enforcementOn;

    Map<String, List<EntitlementModel>> entitlements;

    List<String> migratedEnforcedProducts;

    boolean isJPDConnected;

    String jpdId;

    Map<String, String> centralAuthTokens;

    boolean isSaas;

    public static EntitlementsCacheModel fromFullModel(EntitlementsFullModel entitlementsFull) {
        Map<String, List<EntitlementModel>> entitlementsCache = new HashMap<>();
        for (EntitlementModel curEntitlement : entitlementsFull.getEntitlements()) {
            // Entitlements sharing a name accumulate in one list: two named "x" give key "x"
            // mapped to a two-element list; put re-storing an existing list is harmless.
            List<EntitlementModel> entWithSameName = entitlementsCache.get(curEntitlement.getName());
            if (entWithSameName == null) {
                entWithSameName = new ArrayList<>();
            }
            // Stores a new instance built via toBuilder, not the incoming object.
            entWithSameName.add(curEntitlement.toBuilder().build());
            entitlementsCache.put(curEntitlement.getName(), entWithSameName);
        }

        return new EntitlementsCacheModel(entitlementsFull.isEnforcementOn(), entitlementsCache,
                entitlementsFull.getMigratedProductEnforced(), entitlementsFull.isJPDConnected(),
                entitlementsFull.getJpdId(), entitlementsFull.getCentralAuthTokens(), entitlementsFull.isSaas());
    }

    public EntitlementsFullModel toFullModel() {
        List<EntitlementModel> entModel = new ArrayList<>();
        // The flattened order follows HashMap iteration, not the order the entitlements arrived
        // in.
        for (Collection<EntitlementModel> curEntitlements : entitlements.values()) {
            for (EntitlementModel ent : curEntitlements) {
                entModel.add(ent.toBuilder().build());
            }
        }
        // List.copyOf throws NullPointerException if migratedEnforcedProducts is null or contains
        // a null element.
        return new EntitlementsFullModel(enforcementOn, entModel, List.copyOf(migratedEnforcedProducts),
                isJPDConnected, jpdId, centralAuthTokens, isSaas);
    }

    /**
     * Returns null, not an empty collection, for a name with no entitlements.
     */
    public Collection<EntitlementModel> getEntitlementByName(String entitlementName) {
        return entitlements.get(entitlementName);
    }
}
