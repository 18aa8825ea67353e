/*
 * Immutable JSON response holding one boolean flag, built through Lombok's builder, with Jackson
 * writing its annotated field under a snake_case name.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Builder;
import lombok.Value;

@Builder
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Value
public class ActionEntitledResponse {
    @JsonProperty
    boolean isActionEntitled;
}
