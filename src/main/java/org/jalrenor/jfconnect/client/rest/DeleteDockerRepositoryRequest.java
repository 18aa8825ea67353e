/*
 * Request whose action is always the constant DELETE: callers give the server name, Docker API
 * version and repository name, and the constructor adds the action as the fourth argument to the
 * parent.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Builder;

@JsonNaming(PropertyNamingStrategies.LowerCamelCaseStrategy.class)
public class DeleteDockerRepositoryRequest extends DockerRepositoryRequest {

    private static final String action = "DELETE";


    /**
     * The generated builder exposes only these three arguments, so the action can't be chosen or
     * overridden through it.
     */
    @Builder
    public DeleteDockerRepositoryRequest(String serverName, String dockerApiVersion, String repoName) {
        super(serverName, dockerApiVersion, repoName, action);
    }
}
