/*
 * Answers three health checks with one blocking SystemService gRPC call each over the shared
 * client's channel. The service id is read from that client's settings without any call.
 */
package org.jalrenor.jfconnect.client.impl;

import com.google.protobuf.Empty;

import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jalrenor.jfconnect.client.SystemClient;
import org.jalrenor.system.proto.generated.SystemServiceGrpc;
import org.jalrenor.system.proto.generated.SystemServiceGrpc.SystemServiceBlockingStub;

/**
 * Each health check is true when its SystemService call succeeds and false on any error.
 */
@Slf4j
@RequiredArgsConstructor
public class SystemClientImpl implements SystemClient {
    private final JFConnectClientImpl client;

    @Override
    public boolean ping() {
        return succeeds(stub -> stub.ping(Empty.getDefaultInstance()));
    }

    @Override
    public boolean readiness() {
        return succeeds(stub -> stub.readiness(Empty.getDefaultInstance()));
    }

    @Override
    public boolean liveness() {
        return succeeds(stub -> stub.liveness(Empty.getDefaultInstance()));
    }

    /**
     * Each check gets a new blocking stub passed through client.withDeadline. A failed blocking
     * call arrives as an unchecked exception and becomes false, while an Error is not caught and
     * still propagates.
     */
    private boolean succeeds(Consumer<SystemServiceBlockingStub> check) {
        try {
            check.accept(client.withDeadline(SystemServiceGrpc.newBlockingStub(client.channel)));
            return true;
        } catch (RuntimeException e) {
            log.debug("JFConnect health check failed: {}", e.getMessage());
            return false;
        }
    }

    @Override
    public String serviceId() {
        return client.settings.getServiceId();
    }
}
