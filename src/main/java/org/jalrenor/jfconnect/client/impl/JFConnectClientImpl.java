/*
 * Builds one gRPC channel, one pooled HTTP client and one scheduled executor from the builder
 * settings and shares them with the six sub-clients it creates. Both transports add the same
 * headers, built per call from a cached bearer token, the node id and the trace supplier. init()
 * must run before the caches hold anything: it fetches the entitlements with retries, then
 * messages and metrics once, then schedules periodic refreshes. Scheduled refresh failures are
 * logged and leave the last cache in place. close() cancels the refreshes and releases the
 * channel, the HTTP client and any executor the client owns.
 */
package org.jalrenor.jfconnect.client.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ForwardingClientCall;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractStub;

import java.io.IOException;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.jalrenor.jfconnect.client.CasClient;
import org.jalrenor.jfconnect.client.EntitlementsClient;
import org.jalrenor.jfconnect.client.JFConnectClient;
import org.jalrenor.jfconnect.client.JFConnectClientBuilder;
import org.jalrenor.jfconnect.client.MessagesClient;
import org.jalrenor.jfconnect.client.MetricsConfigClient;
import org.jalrenor.jfconnect.client.StoreClient;
import org.jalrenor.jfconnect.client.SystemClient;
import org.jalrenor.jfconnect.client.TokenProvider;
import org.jalrenor.jfconnect.client.exception.JFConnectClientException;
import org.jalrenor.jfconnect.client.exception.JFConnectClientNetworkException;
import org.jalrenor.jfconnect.client.exception.RetryFailedException;
import org.jalrenor.jfconnect.client.model.TokenInfoModel;
import org.jalrenor.jfconnect.client.model.TokenRequestModel;

/**
 * Owns the gRPC channel, the HTTP client, the bearer token and the refresh executor that the
 * sub-clients share. Every gRPC and REST call carries the Authorization, X-Node-Id and
 * traceparent headers.
 */
@Slf4j
public class JFConnectClientImpl implements JFConnectClient {
    /**
     * Every REST path is appended to this prefix.
     */
    private static final String API_PATH = "/jfconnect/api/v1";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Created when the class loads and never shut down by any client; its daemon thread does not
     * keep the JVM alive.
     */
    private static final ScheduledExecutorService SHARED_EXECUTOR = newExecutor("jfconnect-shared-%d");

    /**
     * Package-private so that the sub-clients read flags and timeouts straight from the builder.
     */
    final JFConnectClientBuilder settings;
    final ManagedChannel channel;
    private final CloseableHttpClient httpClient;
    private final ScheduledExecutorService executor;
    /**
     * Kept so close() can cancel each periodic refresh.
     */
    private final List<ScheduledFuture<?>> refreshes = new CopyOnWriteArrayList<>();
    private final SystemClientImpl systemClient;
    private final EntitlementsClientImpl entitlementsClient;
    private final MessagesClientImpl messagesClient;
    private final MetricsConfigClientImpl metricsConfigClient;
    private final StoreClientImpl storeClient;
    private final CasClientImpl casClient;
    /**
     * Both token fields are touched only inside the synchronized bearerToken().
     */
    private TokenInfoModel token;
    private long tokenExpiresAtMillis;

    JFConnectClientImpl(JFConnectClientBuilder settings) {
        this.settings = settings;
        channel = ManagedChannelBuilder.forAddress(URI.create(settings.getRouterUrl()).getHost(),
                settings.getRouterPort()).usePlaintext().intercept(this::withHeaders).build();
        HttpClientBuilder http = HttpClients.custom()
                .setMaxConnTotal(settings.getMaxConnections())
                .setMaxConnPerRoute(settings.getMaxConnections())
                .setDefaultRequestConfig(RequestConfig.custom()
                        .setConnectTimeout(settings.getConnectionTimeoutMillis())
                        .setSocketTimeout(settings.getRequestTimeoutMillis())
                        .build());
        if (settings.getHttpProcessor() != null) {
            http.addInterceptorLast((HttpRequestInterceptor) settings.getHttpProcessor())
                    .addInterceptorLast((HttpResponseInterceptor) settings.getHttpProcessor());
        }
        httpClient = http.build();
        // A shared executor is the static one; otherwise each client gets its own daemon thread.
        executor = settings.isExecutorShared() ? SHARED_EXECUTOR : newExecutor("jfconnect-client-%d");
        systemClient = new SystemClientImpl(this);
        entitlementsClient = new EntitlementsClientImpl(this);
        messagesClient = new MessagesClientImpl(this);
        // Created after the entitlements client because it asks that client for the jpd id and
        // connection state.
        metricsConfigClient = new MetricsConfigClientImpl(this, entitlementsClient);
        storeClient = new StoreClientImpl(this);
        casClient = new CasClientImpl(this);
    }

    /**
     * Single-threaded, so scheduled refreshes run one after another, never in parallel.
     */
    private static ScheduledExecutorService newExecutor(String nameFormat) {
        return Executors.newSingleThreadScheduledExecutor(
                new ThreadFactoryBuilder().setNameFormat(nameFormat).setDaemon(true).build());
    }

    /**
     * Fetches the entitlements until the startup grace runs out, then the messages and metrics
     * settings, and schedules each cache's refresh.
     */
    @Override
    public void init() {
        try {
            // Entitlements are required: a failure throughout the whole startup grace makes init()
            // fail.
            retryWithinStartupGrace(entitlementsClient::refresh);
        } catch (RetryFailedException e) {
            throw new JFConnectClientException("JFConnect client could not fetch the entitlements at startup", e);
        }
        // Messages and metrics are optional at startup: a failure is only logged. Metrics come
        // after entitlements so the jpd id is already known.
        refreshQuietly(messagesClient::refresh);
        refreshQuietly(metricsConfigClient::refresh);
        // Scheduled only after the first fetches, so the first periodic refresh runs one full
        // interval later.
        schedule(entitlementsClient::refresh, settings.getEntitlementsCacheRefreshIntervalMillis());
        schedule(messagesClient::refresh, settings.getMessagesCacheRefreshIntervalMillis());
        schedule(metricsConfigClient::refresh, settings.getMetricsConfigCacheRefreshIntervalMillis());
    }

    private void retryWithinStartupGrace(Runnable fetch) throws RetryFailedException {
        // With the defaults (30000 ms grace, 1000 ms interval) and instant failures, attempts run
        // at 0, 1000, …, 30000 ms, 31 in all. At 29000 the check gives 30000, which is not past
        // the limit, so one more attempt follows. Slow failures mean fewer attempts.
        long giveUpAt = System.currentTimeMillis() + settings.getMinimalStartupGraceMillis();
        while (true) {
            try {
                fetch.run();
                return;
            } catch (RuntimeException e) {
                // Gives up when another pause would overshoot the deadline, instead of sleeping
                // first and failing afterwards.
                if (System.currentTimeMillis() + settings.getGrpcRequestRetryIntervalMillis() > giveUpAt) {
                    throw new RetryFailedException("No answer from JFConnect within "
                            + settings.getMinimalStartupGraceMillis() + " ms", e);
                }
                log.info("JFConnect did not answer, trying again: {}", e.getMessage());
            }
            try {
                Thread.sleep(settings.getGrpcRequestRetryIntervalMillis());
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the caller can still see the
                // interrupt.
                Thread.currentThread().interrupt();
                throw new RetryFailedException("Interrupted while waiting for JFConnect", e);
            }
        }
    }

    private void schedule(Runnable refresh, long intervalMillis) {
        // The task is wrapped in refreshQuietly because a task that throws stops all its later
        // runs on a ScheduledExecutorService.
        refreshes.add(executor.scheduleWithFixedDelay(() -> refreshQuietly(refresh), intervalMillis, intervalMillis,
                TimeUnit.MILLISECONDS));
    }

    private static void refreshQuietly(Runnable refresh) {
        try {
            refresh.run();
        } catch (RuntimeException e) {
            log.warn("JFConnect cache refresh failed, the last cache stays: {}", e.getMessage());
        }
    }

    /**
     * The token from the caller's TokenProvider, made again once it expires; null without a
     * provider.
     */
    private synchronized String bearerToken() {
        TokenProvider tokenProvider = settings.getTokenProvider();
        if (tokenProvider == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // A token from a provider with no expiration timestamp is reused for authTokenExpirySecs:
        // one created at t is kept until t + 3,600,000 ms, then replaced on the next call.
        if (token == null || now >= tokenExpiresAtMillis) {
            token = tokenProvider.createToken(TokenRequestModel.builder()
                    .subject(settings.getServiceId())
                    .expiresIn(settings.getAuthTokenExpirySecs())
                    .build());
            tokenExpiresAtMillis = token.getExpirationTimestampMs() != null ? token.getExpirationTimestampMs()
                    : now + TimeUnit.SECONDS.toMillis(settings.getAuthTokenExpirySecs());
        }
        return token.getTokenValue();
    }

    private Map<String, String> headers() {
        // Insertion order is kept, so headers go out in the order added.
        Map<String, String> headers = new LinkedHashMap<>();
        String bearerToken = bearerToken();
        if (bearerToken != null) {
            headers.put("Authorization", "Bearer " + bearerToken);
        }
        if (settings.getNodeId() != null) {
            headers.put("X-Node-Id", settings.getNodeId());
        }
        if (settings.getTraceHeaderSupplier() != null) {
            // The supplier is called for every request; a null from it goes straight into the
            // header value.
            headers.put("traceparent", settings.getTraceHeaderSupplier().get());
        }
        return headers;
    }

    private <ReqT, RespT> ClientCall<ReqT, RespT> withHeaders(MethodDescriptor<ReqT, RespT> method,
            CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata metadata) {
                // gRPC lowercases metadata key names, so the header arrives as "authorization" and
                // "x-node-id".
                headers().forEach((name, value) ->
                        metadata.put(Metadata.Key.of(name, Metadata.ASCII_STRING_MARSHALLER), value));
                super.start(responseListener, metadata);
            }
        };
    }

    /**
     * The stub with a requestTimeoutMillis deadline from now.
     */
    <S extends AbstractStub<S>> S withDeadline(S stub) {
        // The deadline starts when this is called, so callers wrap a fresh stub right before each
        // call.
        return stub.withDeadlineAfter(settings.getRequestTimeoutMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a REST call under the API path, the body as JSON, and parses a 2xx answer into
     * answerType (nothing is parsed when it is null).
     */
    <T> T rest(String method, String path, Object body, Class<T> answerType) {
        RequestBuilder request = RequestBuilder.create(method)
                .setUri(StringUtils.removeEnd(settings.getRouterUrl(), "/") + API_PATH + path);
        headers().forEach(request::addHeader);
        try {
            if (body != null) {
                request.setEntity(new StringEntity(MAPPER.writeValueAsString(body), ContentType.APPLICATION_JSON));
            }
            try (CloseableHttpResponse response = httpClient.execute(request.build())) {
                int status = response.getStatusLine().getStatusCode();
                // The body is read before the status check so that an error message can include
                // it.
                String answer = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
                if (status < 200 || status >= 300) {
                    throw new JFConnectClientNetworkException(
                            method + " " + path + " answered " + status + ": " + answer, status);
                }
                // A null answerType returns null and ignores the body.
                return answerType == null ? null : MAPPER.readValue(answer, answerType);
            }
        } catch (IOException e) {
            // JSON writing and parsing errors are IOExceptions too, so a bad answer body surfaces
            // here as a network exception.
            throw new JFConnectClientNetworkException(method + " " + path + " failed: " + e.getMessage(), e);
        }
    }

    @Override
    public SystemClient system() {
        return systemClient;
    }

    @Override
    public EntitlementsClient entitlements() {
        return entitlementsClient;
    }

    @Override
    public MessagesClient messages() {
        return messagesClient;
    }

    @Override
    public MetricsConfigClient metricsConfig() {
        return metricsConfigClient;
    }

    @Override
    public StoreClient store() {
        return storeClient;
    }

    @Override
    public CasClient cas() {
        return casClient;
    }

    /**
     * Stops refreshing and shuts the channel, the HTTP client and an own executor; a shared
     * executor stays.
     */
    @Override
    public void close(String reason) {
        log.info("Closing the JFConnect client: {}", reason);
        // cancel(false) lets a refresh already running finish; it then fails against the channel
        // being shut down.
        refreshes.forEach(refresh -> refresh.cancel(false));
        channel.shutdownNow();
        HttpClientUtils.closeQuietly(httpClient);
        // A shared executor serves other clients and stays running.
        if (executor != SHARED_EXECUTOR) {
            executor.shutdownNow();
        }
    }

    @Override
    public void close() {
        close("closed by the caller");
    }
}
