/*
 * Wraps entitlement responses for JSON output under the snake_case key "entitlements". fromModel
 * passes each model to add, which converts it and appends it to the private list, and readers see
 * that list only through a read-only view.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Data;

import org.jalrenor.jfconnect.client.model.EntitlementModel;

@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Data
public final class EntitlementsResponse {
    @JsonProperty(value = "entitlements")
    private final List<EntitlementResponse> entitlements = Lists.newArrayList();

    @Nonnull
    public List<EntitlementResponse> getEntitlements() {
        // Returns a live view of the same list, so later add calls show through it, but callers
        // cannot change it.
        return Collections.unmodifiableList(entitlements);
    }

    /**
     * Constructs a EntitlementsResponse instance given an entitlement model list.
     */
    public static EntitlementsResponse fromModel(final Collection<EntitlementModel> entList) {
        EntitlementsResponse response = new EntitlementsResponse();
        // A null collection throws NullPointerException here, while null elements are dropped by
        // add, so three models with one null give two entries.
        for (EntitlementModel entitlementModel : entList) {
            response.add(entitlementModel);
        }
        return response;
    }

    public void add(@Nullable final EntitlementModel newEntitlement) {
        if (newEntitlement == null) {
            return;
        }

        entitlements.add(EntitlementResponse.fromModel(newEntitlement));
    }
}
