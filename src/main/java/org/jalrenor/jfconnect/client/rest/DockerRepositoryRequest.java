/*
 * Mutable base request with four string fields, written to JSON under their camelCase Java names;
 * the generated constructor takes them in declaration order, which subclass constructors rely on.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.LowerCamelCaseStrategy.class)
public class DockerRepositoryRequest {
    private String serverName;
    private String dockerApiVersion;
    private String repoName;
    /**
     * Subclasses fix this to CREATE or DELETE, though the generated setter can still overwrite it
     * later.
     */
    private String dockerRepositoryAction;
}
