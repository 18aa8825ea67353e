/*
 * Immutable response holding one boolean flag, built through Lombok's builder; Jackson writes the
 * annotated field to JSON under its snake_case name, enforcement_on.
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
public class EnforcementOnResponse {
    @JsonProperty
    boolean enforcementOn;
}
