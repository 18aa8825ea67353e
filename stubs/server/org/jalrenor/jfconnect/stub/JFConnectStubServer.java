// Stand-in for the JFConnect service behind the router, for tests and the example only: it serves
// the gRPC services and the REST API of the wire contract on loopback free ports, from state that
// only a test's or a try's own calls set. It starts unpaid: enforcement on, no entitlements, JPD not
// connected, no messages, no metrics settings, no JPD users. A call without a bearer token is refused.
package org.jalrenor.jfconnect.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.Empty;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.jalrenor.entitlements.proto.generated.EntitlementsServiceGrpc;
import org.jalrenor.entitlements.proto.generated.GetEntitlementsRequest;
import org.jalrenor.entitlements.proto.generated.GetEntitlementsResponse;
import org.jalrenor.jfconnect.client.model.EntitlementRestAPIModel;
import org.jalrenor.jfconnect.client.model.EntitlementsFullRestAPIModel;
import org.jalrenor.jfconnect.client.rest.DockerRepositoryRequest;
import org.jalrenor.jfconnect.client.rest.DockerRepositoryResponse;
import org.jalrenor.jfconnect.client.rest.PurchaseURLResponse;
import org.jalrenor.messages.proto.generated.GetMessageRequest;
import org.jalrenor.messages.proto.generated.GetMessageResponse;
import org.jalrenor.messages.proto.generated.Message;
import org.jalrenor.messages.proto.generated.MessagesServiceGrpc;
import org.jalrenor.metrics.proto.generated.GetMetricsRequest;
import org.jalrenor.metrics.proto.generated.GetMetricsResponse;
import org.jalrenor.metrics.proto.generated.MetricsConfigs;
import org.jalrenor.metrics.proto.generated.MetricsServiceGrpc;
import org.jalrenor.system.proto.generated.SystemServiceGrpc;

public class JFConnectStubServer implements Closeable {
    private static final String API_PATH = "/jfconnect/api/v1";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Metadata.Key<String> AUTHORIZATION =
            Metadata.Key.of("Authorization", Metadata.ASCII_STRING_MARSHALLER);

    private volatile GetEntitlementsResponse entitlements =
            GetEntitlementsResponse.newBuilder().setIsEnforcementOn(true).build();
    private final Map<String, List<Message>> messages = new ConcurrentHashMap<>();
    private final Map<String, MetricsConfigs> metricsConfigs = new ConcurrentHashMap<>();
    private final Set<String> jpdUsers = ConcurrentHashMap.newKeySet();
    private final Set<String> dockerRepositories = ConcurrentHashMap.newKeySet();
    private Server grpcServer;
    private HttpServer httpServer;

    public JFConnectStubServer start() throws IOException {
        grpcServer = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
                .intercept(this::requireBearer)
                .addService(new SystemServiceGrpc.SystemServiceImplBase() {
                    @Override
                    public void ping(Empty request, StreamObserver<Empty> observer) {
                        reply(observer, request);
                    }

                    @Override
                    public void readiness(Empty request, StreamObserver<Empty> observer) {
                        reply(observer, request);
                    }

                    @Override
                    public void liveness(Empty request, StreamObserver<Empty> observer) {
                        reply(observer, request);
                    }
                })
                .addService(new EntitlementsServiceGrpc.EntitlementsServiceImplBase() {
                    @Override
                    public void getEntitlements(GetEntitlementsRequest request,
                            StreamObserver<GetEntitlementsResponse> observer) {
                        reply(observer, entitlements);
                    }
                })
                .addService(new MessagesServiceGrpc.MessagesServiceImplBase() {
                    @Override
                    public void getMessages(GetMessageRequest request, StreamObserver<GetMessageResponse> observer) {
                        reply(observer, GetMessageResponse.newBuilder()
                                .addAllMessages(messages.getOrDefault(request.getLocale(), List.of())).build());
                    }
                })
                .addService(new MetricsServiceGrpc.MetricsServiceImplBase() {
                    @Override
                    public void getMetrics(GetMetricsRequest request, StreamObserver<GetMetricsResponse> observer) {
                        GetMetricsResponse.Builder response = GetMetricsResponse.newBuilder();
                        if (metricsConfigs.containsKey(request.getJpdId())) {
                            response.setMetricsConfigs(metricsConfigs.get(request.getJpdId()));
                        }
                        reply(observer, response.build());
                    }
                })
                .build()
                .start();
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext(API_PATH, this::handle);
        httpServer.start();
        return this;
    }

    public int grpcPort() {
        return grpcServer.getPort();
    }

    public String httpUrl() {
        return "http://" + httpServer.getAddress().getHostString() + ":" + httpServer.getAddress().getPort();
    }

    public void setEntitlements(GetEntitlementsResponse entitlements) {
        this.entitlements = entitlements;
    }

    public void setMessages(String locale, List<Message> localeMessages) {
        messages.put(locale, List.copyOf(localeMessages));
    }

    public void setMetricsConfigs(String jpdId, MetricsConfigs configs) {
        metricsConfigs.put(jpdId, configs);
    }

    public void setJpdUsers(Set<String> users) {
        jpdUsers.clear();
        jpdUsers.addAll(users);
    }

    public Set<String> getJpdUsers() {
        return Set.copyOf(jpdUsers);
    }

    @Override
    public void close() {
        grpcServer.shutdownNow();
        httpServer.stop(0);
    }

    private static boolean isBearer(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") && authorization.length() > 7;
    }

    private <ReqT, RespT> ServerCall.Listener<ReqT> requireBearer(ServerCall<ReqT, RespT> call, Metadata headers,
            ServerCallHandler<ReqT, RespT> next) {
        if (!isBearer(headers.get(AUTHORIZATION))) {
            call.close(Status.UNAUTHENTICATED.withDescription("A bearer token is required"), new Metadata());
            return new ServerCall.Listener<>() {
            };
        }
        return next.startCall(call, headers);
    }

    private static <T> void reply(StreamObserver<T> observer, T answer) {
        observer.onNext(answer);
        observer.onCompleted();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!isBearer(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, Map.of("message", "A bearer token is required"));
                return;
            }
            String route = exchange.getRequestMethod() + " "
                    + exchange.getRequestURI().getPath().substring(API_PATH.length());
            switch (route) {
                case "GET /entitlements" -> send(exchange, 200, restEntitlements());
                case "POST /store/docker_repository" -> dockerRepository(exchange);
                case "GET /store/purchase_url" -> purchaseUrl(exchange);
                case "DELETE /cas/jpd_users" -> {
                    jpdUsers.clear();
                    send(exchange, 200, Map.of("message", "All JPD users deleted"));
                }
                default -> send(exchange, 404, Map.of("message", "No such route: " + route));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] json = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, json.length);
        exchange.getResponseBody().write(json);
    }

    private EntitlementsFullRestAPIModel restEntitlements() {
        GetEntitlementsResponse state = entitlements;
        return EntitlementsFullRestAPIModel.builder()
                .entitlements(state.getEntitlementsList().stream().map(entitlement -> EntitlementRestAPIModel.builder()
                        .name(entitlement.getName())
                        .value(entitlement.getValue())
                        .expiryTimestampMillis(entitlement.getExpiryDate())
                        .productExpiryTimestampMillis(entitlement.getProductExpiryDate())
                        .isTrial(entitlement.getIsTrial())
                        .customerId(entitlement.getCustomerId())
                        .blockingQuantity(entitlement.getBlockingQuantity())
                        .dependentOnAction(entitlement.getDependentOnAction())
                        .build()).toList())
                .enforcementOn(state.getIsEnforcementOn())
                .migratedProductEnforced(state.getMigratedEnforcedProductList())
                .isJPDConnected(state.getIsJpdConnected())
                .jpdId(state.getJpdId())
                .centralAuthTokens(state.getCentralAuthTokensMap())
                .isSaas(state.getIsSaas())
                .build();
    }

    /**
     * Repositories are kept by server and repository name: creating one twice answers 409,
     * deleting a missing one 404.
     */
    private void dockerRepository(HttpExchange exchange) throws IOException {
        DockerRepositoryRequest request = MAPPER.readValue(exchange.getRequestBody(), DockerRepositoryRequest.class);
        String repository = request.getServerName() + "/" + request.getRepoName();
        int status;
        String message;
        switch (String.valueOf(request.getDockerRepositoryAction())) {
            case "CREATE" -> {
                status = dockerRepositories.add(repository) ? 200 : 409;
                message = status == 200 ? "Created " + repository : repository + " already exists";
            }
            case "DELETE" -> {
                status = dockerRepositories.remove(repository) ? 200 : 404;
                message = status == 200 ? "Deleted " + repository : repository + " does not exist";
            }
            default -> {
                status = 400;
                message = "Unknown action " + request.getDockerRepositoryAction();
            }
        }
        send(exchange, status, DockerRepositoryResponse.builder().status(status).message(message).build());
    }

    private void purchaseUrl(HttpExchange exchange) throws IOException {
        String productId = URLEncodedUtils.parse(exchange.getRequestURI(), StandardCharsets.UTF_8).stream()
                .filter(pair -> pair.getName().equals("product_id")).map(pair -> pair.getValue())
                .findFirst().orElse("");
        if (productId.isEmpty()) {
            send(exchange, 400, PurchaseURLResponse.builder().status(400).message("product_id is required").build());
            return;
        }
        send(exchange, 200, PurchaseURLResponse.builder()
                .purchaseUrl(httpUrl() + "/store/purchase/" + URLEncoder.encode(productId, StandardCharsets.UTF_8))
                .status(200)
                .message("OK")
                .build());
    }
}
