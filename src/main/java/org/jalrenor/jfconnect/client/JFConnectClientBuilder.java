package org.jalrenor.jfconnect.client;

import java.util.function.Supplier;

import org.apache.http.protocol.HttpProcessor;

/**
 * The interface Jf connect client builder.
 */
@SuppressWarnings("UnusedReturnValue")
public interface JFConnectClientBuilder {

    /**
     * Create jf connect client.
     *
     * @return the jf connect client
     */
    JFConnectClient create();

    /**
     * Router port jf connect client builder.
     *
     * @param routerPort the router port
     * @return the jf connect client builder
     */
    JFConnectClientBuilder routerPort(int routerPort);

    /**
     * Gets router port.
     *
     * @return the router port
     */
    int getRouterPort();

    /**
     * Router url jf connect client builder.
     *
     * @param routerUrl the router url
     * @return the jf connect client builder
     */
    JFConnectClientBuilder routerUrl(String routerUrl);

    /**
     * Gets router url.
     *
     * @return the router url
     */
    String getRouterUrl();

    /**
     * Remote jf link server url jf connect client builder.
     *
     * @param remoteJFLinkServerUrl the remote jFLink server url
     * @return the jf connect client builder
     */
    JFConnectClientBuilder remoteJFLinkServerUrl(String remoteJFLinkServerUrl);

    /**
     * Remote jf link server url string.
     *
     * @return the string
     */
    String remoteJFLinkServerUrl();

    /**
     * Auth token expiry secs jf connect client builder.
     *
     * @param authTokenExpirySeconds the auth token expiry seconds
     * @return the jf connect client builder
     */
    JFConnectClientBuilder authTokenExpirySecs(long authTokenExpirySeconds);

    /**
     * Gets auth token expiry secs.
     *
     * @return the auth token expiry secs
     */
    long getAuthTokenExpirySecs();

    /**
     * Service id jf connect client builder.
     *
     * @param serviceId the service id
     * @return the jf connect client builder
     */
    JFConnectClientBuilder serviceId(String serviceId);

    /**
     * Gets service id.
     *
     * @return the service id
     */
    String getServiceId();

    /**
     * Node id jf connect client builder.
     *
     * @param nodeId the node id
     * @return the jf connect client builder
     */
    JFConnectClientBuilder nodeId(String nodeId);

    /**
     * Gets node id.
     *
     * @return the node id
     */
    String getNodeId();

    /**
     * Token provider jf connect client builder.
     *
     * @param tokenProvider the token provider
     * @return the jf connect client builder
     */
    JFConnectClientBuilder tokenProvider(TokenProvider tokenProvider);

    /**
     * Gets token provider.
     *
     * @return the token provider
     */
    TokenProvider getTokenProvider();

    /**
     * Connection timeout millis jf connect client builder.
     *
     * @param connectionTimeoutMillis the connection timeout millis
     * @return the jf connect client builder
     */
    JFConnectClientBuilder connectionTimeoutMillis(int connectionTimeoutMillis);

    /**
     * Gets connection timeout millis.
     *
     * @return the connection timeout millis
     */
    int getConnectionTimeoutMillis();

    /**
     * Request timeout millis jf connect client builder.
     *
     * @param requestTimeoutMillis the request timeout millis
     * @return the jf connect client builder
     */
    JFConnectClientBuilder requestTimeoutMillis(int requestTimeoutMillis);

    /**
     * Gets request timeout millis.
     *
     * @return the request timeout millis
     */
    int getRequestTimeoutMillis();

    /**
     * Max connections jf connect client builder.
     *
     * @param maxConnections the max connections
     * @return the jf connect client builder
     */
    JFConnectClientBuilder maxConnections(int maxConnections);

    /**
     * Gets max connections.
     *
     * @return the max connections
     */
    int getMaxConnections();

    /**
     * Entitlements cache refresh interval millis jf connect client builder.
     *
     * @param entitlementsCacheRefreshIntervalMillis the entitlements cache refresh interval millis
     * @return the jf connect client builder
     */
    JFConnectClientBuilder entitlementsCacheRefreshIntervalMillis(long entitlementsCacheRefreshIntervalMillis);

    /**
     * Messages cache refresh interval millis jf connect client builder.
     *
     * @param messagesCacheRefreshIntervalMillis the messages cache refresh interval millis
     * @return the jf connect client builder
     */
    JFConnectClientBuilder messagesCacheRefreshIntervalMillis(long messagesCacheRefreshIntervalMillis);

    /**
     * Metrics config cache refresh interval millis jf connect client builder.
     *
     * @param metricsConfigCacheRefreshIntervalMillis the metrics config cache refresh interval millis
     * @return the jf connect client builder
     */
    JFConnectClientBuilder metricsConfigCacheRefreshIntervalMillis(long metricsConfigCacheRefreshIntervalMillis);

    /**
     * Gets entitlements cache refresh interval millis.
     *
     * @return the entitlements cache refresh interval millis
     */
    long getEntitlementsCacheRefreshIntervalMillis();

    /**
     * Gets messages cache refresh interval millis.
     *
     * @return the messages cache refresh interval millis
     */
    long getMessagesCacheRefreshIntervalMillis();

    /**
     * Gets metrics config cache refresh interval millis.
     *
     * @return the metrics config cache refresh interval millis
     */
    long getMetricsConfigCacheRefreshIntervalMillis();

    /**
     * Grpc request retry interval millis jf connect client builder.
     *
     * @param grpcRequestRetryIntervalMillis the grpc request retry interval millis
     * @return the jf connect client builder
     */
    JFConnectClientBuilder grpcRequestRetryIntervalMillis(long grpcRequestRetryIntervalMillis);

    /**
     * Gets grpc request retry interval millis.
     *
     * @return the grpc request retry interval millis
     */
    long getGrpcRequestRetryIntervalMillis();

    /**
     * Client minimal startup grace millis jf connect client builder.
     *
     * @param minimalStartupGraceMillis the minimal startup grace millis
     * @return the jf connect client builder
     */
    JFConnectClientBuilder clientMinimalStartupGraceMillis(long minimalStartupGraceMillis);

    /**
     * Gets minimal startup grace millis.
     *
     * @return the minimal startup grace millis
     */
    long getMinimalStartupGraceMillis();

    /**
     * Trace header supplier jf connect client builder.
     *
     * @param traceHeader the trace header
     * @return the jf connect client builder
     */
    JFConnectClientBuilder traceHeaderSupplier(Supplier<String> traceHeader);

    /**
     * Gets trace header supplier.
     *
     * @return the trace header supplier
     */
    Supplier<String> getTraceHeaderSupplier();

    /**
     * Http processor jf connect client builder.
     *
     * @param httpProcessor the http processor
     * @return the jf connect client builder
     */
    JFConnectClientBuilder httpProcessor(HttpProcessor httpProcessor);

    /**
     * Gets http processor.
     *
     * @return the http processor
     */
    HttpProcessor getHttpProcessor();

    /**
     * Enable msg client.
     *
     * @param enableMsgClient the enable msg client
     * @return the jf connect client builder
     */
    JFConnectClientBuilder enableMsgClient(boolean enableMsgClient);

    /**
     * Gets enable msg client.
     *
     * @return the enable msg client
     */
    boolean getEnableMsgClient();

    /**
     * Enable metrics config client.
     *
     * @param enableMetricsClient the enable metrics client
     * @return the jf connect client builder
     */
    JFConnectClientBuilder enableMetricsConfig(boolean enableMetricsClient);

    /**
     * Gets enable metrics config client.
     *
     * @return the enable metrics config client
     */
    boolean getEnableMetricsConfigClient();

    /**
     * Is executor shared.
     *
     * @return the boolean
     */
    boolean isExecutorShared();

    /**
     * Sets whether the executor is shared.
     *
     * @param isSharedExecutor whether the executor is shared
     * @return the jf connect client builder
     */
    JFConnectClientBuilder setIsExecutorShared(boolean isSharedExecutor);

    /**
     * Use rest api for entitlements.
     *
     * @param useRestAPIForEntitlements the use rest api for entitlements
     * @return the jf connect client builder
     */
    JFConnectClientBuilder useRestAPIForEntitlements(boolean useRestAPIForEntitlements);

    /**
     * Use rest api for entitlements enabled.
     *
     * @return the boolean
     */
    boolean useRestAPIForEntitlements();
}
