/*
 * Immutable response with two integer codes and a message, created through a builder;
 * lower-camel-case naming keeps the Java field names in JSON.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
@JsonNaming(PropertyNamingStrategies.LowerCamelCaseStrategy.class)
public class DockerRepositoryResponse {
    int status;
    int result;
    String message;
}
