/*
 * Collects every client setting through chained setters, each returning this, on top of the
 * defaults in the field initialisers. create() passes the builder itself, not a copy, to
 * JFConnectClientImpl. That client keeps the reference and reads most settings again on each
 * request, refresh or token check, so changing the builder after create() still affects a live
 * client. Fields whose interface accessor has an irregular name have Lombok's getter switched off
 * and a handwritten accessor instead.
 */
package org.jalrenor.jfconnect.client.impl;

import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.Getter;

import org.apache.http.protocol.HttpProcessor;
import org.jalrenor.jfconnect.client.JFConnectClient;
import org.jalrenor.jfconnect.client.JFConnectClientBuilder;
import org.jalrenor.jfconnect.client.TokenProvider;

/**
 * Holds every client setting, starting from the defaults below; create() hands them to a new
 * JFConnectClientImpl.
 */
@Getter
public class JFConnectClientBuilderImpl implements JFConnectClientBuilder {
    /**
     * The gRPC port; the gRPC host comes from routerUrl, whose own port is ignored for gRPC.
     */
    private int routerPort;
    /**
     * Used twice: its host for the gRPC channel and the whole URL as the REST base.
     */
    private String routerUrl;
    @Getter(AccessLevel.NONE)
    private String remoteJFLinkServerUrl;
    /**
     * 3600 seconds is one hour: the lifetime asked of the token provider, and the reuse period
     * when a token carries no expiration timestamp.
     */
    private long authTokenExpirySecs = 3600;
    private String serviceId;
    private String nodeId;
    private TokenProvider tokenProvider;
    /**
     * HTTP connect timeout only; gRPC calls do not use it.
     */
    private int connectionTimeoutMillis = 5000;
    /**
     * Serves both as the HTTP socket timeout and as each gRPC call's deadline.
     */
    private int requestTimeoutMillis = 10000;
    /**
     * Caps the HTTP pool both in total and per route, so a single router host can use every
     * connection.
     */
    private int maxConnections = 20;
    /**
     * Each of these three is both the first delay and the gap between the end of one refresh and
     * the start of the next.
     */
    private long entitlementsCacheRefreshIntervalMillis = 60000;
    private long messagesCacheRefreshIntervalMillis = 60000;
    private long metricsConfigCacheRefreshIntervalMillis = 60000;
    /**
     * The pause between startup attempts to fetch the entitlements.
     */
    private long grpcRequestRetryIntervalMillis = 1000;
    /**
     * How long init() keeps retrying the entitlements before it throws.
     */
    private long minimalStartupGraceMillis = 30000;
    /**
     * Called again for every request, so each call can carry its own traceparent value.
     */
    private Supplier<String> traceHeaderSupplier;
    /**
     * Registered as both a request and a response interceptor, since Apache's HttpProcessor
     * implements both interfaces.
     */
    private HttpProcessor httpProcessor;
    @Getter(AccessLevel.NONE)
    private boolean enableMsgClient = true;
    @Getter(AccessLevel.NONE)
    private boolean enableMetricsConfig = true;
    /**
     * When true, every client built this way uses one static single-thread executor that close()
     * leaves running.
     */
    private boolean executorShared;
    @Getter(AccessLevel.NONE)
    private boolean useRestAPIForEntitlements;

    /**
     * Passes this builder, so later setter calls change the settings a live client reads.
     */
    @Override
    public JFConnectClient create() {
        return new JFConnectClientImpl(this);
    }

    @Override
    public JFConnectClientBuilder routerPort(int routerPort) {
        this.routerPort = routerPort;
        return this;
    }

    @Override
    public JFConnectClientBuilder routerUrl(String routerUrl) {
        this.routerUrl = routerUrl;
        return this;
    }

    @Override
    public JFConnectClientBuilder remoteJFLinkServerUrl(String remoteJFLinkServerUrl) {
        this.remoteJFLinkServerUrl = remoteJFLinkServerUrl;
        return this;
    }

    @Override
    public String remoteJFLinkServerUrl() {
        return remoteJFLinkServerUrl;
    }

    @Override
    public JFConnectClientBuilder authTokenExpirySecs(long authTokenExpirySeconds) {
        this.authTokenExpirySecs = authTokenExpirySeconds;
        return this;
    }

    @Override
    public JFConnectClientBuilder serviceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    @Override
    public JFConnectClientBuilder nodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    @Override
    public JFConnectClientBuilder tokenProvider(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

    @Override
    public JFConnectClientBuilder connectionTimeoutMillis(int connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        return this;
    }

    @Override
    public JFConnectClientBuilder requestTimeoutMillis(int requestTimeoutMillis) {
        this.requestTimeoutMillis = requestTimeoutMillis;
        return this;
    }

    @Override
    public JFConnectClientBuilder maxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
        return this;
    }

    @Override
    public JFConnectClientBuilder entitlementsCacheRefreshIntervalMillis(long entitlementsCacheRefreshIntervalMillis) {
        this.entitlementsCacheRefreshIntervalMillis = entitlementsCacheRefreshIntervalMillis;
        return this;
    }

    @Override
    public JFConnectClientBuilder messagesCacheRefreshIntervalMillis(long messagesCacheRefreshIntervalMillis) {
        this.messagesCacheRefreshIntervalMillis = messagesCacheRefreshIntervalMillis;
        return this;
    }

    @Override
    public JFConnectClientBuilder metricsConfigCacheRefreshIntervalMillis(
            long metricsConfigCacheRefreshIntervalMillis) {
        this.metricsConfigCacheRefreshIntervalMillis = metricsConfigCacheRefreshIntervalMillis;
        return this;
    }

    @Override
    public JFConnectClientBuilder grpcRequestRetryIntervalMillis(long grpcRequestRetryIntervalMillis) {
        this.grpcRequestRetryIntervalMillis = grpcRequestRetryIntervalMillis;
        return this;
    }

    /**
     * Sets minimalStartupGraceMillis despite the different method name.
     */
    @Override
    public JFConnectClientBuilder clientMinimalStartupGraceMillis(long minimalStartupGraceMillis) {
        this.minimalStartupGraceMillis = minimalStartupGraceMillis;
        return this;
    }

    @Override
    public JFConnectClientBuilder traceHeaderSupplier(Supplier<String> traceHeader) {
        this.traceHeaderSupplier = traceHeader;
        return this;
    }

    @Override
    public JFConnectClientBuilder httpProcessor(HttpProcessor httpProcessor) {
        this.httpProcessor = httpProcessor;
        return this;
    }

    /**
     * Read at every refresh and get, so turning it off on a live client stops fetching and makes
     * get return empty.
     */
    @Override
    public JFConnectClientBuilder enableMsgClient(boolean enableMsgClient) {
        this.enableMsgClient = enableMsgClient;
        return this;
    }

    @Override
    public boolean getEnableMsgClient() {
        return enableMsgClient;
    }

    @Override
    public JFConnectClientBuilder enableMetricsConfig(boolean enableMetricsClient) {
        this.enableMetricsConfig = enableMetricsClient;
        return this;
    }

    @Override
    public boolean getEnableMetricsConfigClient() {
        return enableMetricsConfig;
    }

    /**
     * Stored as executorShared, which Lombok exposes as isExecutorShared().
     */
    @Override
    public JFConnectClientBuilder setIsExecutorShared(boolean isSharedExecutor) {
        this.executorShared = isSharedExecutor;
        return this;
    }

    @Override
    public JFConnectClientBuilder useRestAPIForEntitlements(boolean useRestAPIForEntitlements) {
        this.useRestAPIForEntitlements = useRestAPIForEntitlements;
        return this;
    }

    @Override
    public boolean useRestAPIForEntitlements() {
        return useRestAPIForEntitlements;
    }
}
