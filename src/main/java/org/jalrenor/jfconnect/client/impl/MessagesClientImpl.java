/*
 * Caches the default-locale messages that refresh() fetches over gRPC and serves them to
 * getMessages for an empty or null locale. Any other locale costs a blocking call on each request
 * and is never cached. The enable flag is read on every call, so turning it off makes refresh a
 * no-op and getMessages empty. Listeners get an event with no payload only when the cached
 * messages change.
 */
package org.jalrenor.jfconnect.client.impl;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.jalrenor.jfconnect.client.MessagesClient;
import org.jalrenor.jfconnect.client.events.MessagesChangeEventListener;
import org.jalrenor.jfconnect.client.model.MessagesCacheModel;
import org.jalrenor.jfconnect.client.model.MessagesFullModel;
import org.jalrenor.jfconnect.client.rest.MessagesResponse;
import org.jalrenor.messages.proto.generated.GetMessageRequest;
import org.jalrenor.messages.proto.generated.MessagesServiceGrpc;

/**
 * Keeps the default-locale messages cached; other locales are fetched when asked. When disabled
 * it fetches nothing and answers empty.
 */
@RequiredArgsConstructor
public class MessagesClientImpl implements MessagesClient {
    private final JFConnectClientImpl client;
    private final List<MessagesChangeEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Written by refresh() on the executor thread and read by callers; null until the first fetch
     * succeeds.
     */
    private volatile MessagesCacheModel cache;

    /**
     * The empty string stands for the default locale; errors from the blocking call propagate to
     * the caller.
     */
    private MessagesFullModel fetch(String locale) {
        return MessagesFullModel.fromGrpcModel(client.withDeadline(MessagesServiceGrpc.newBlockingStub(client.channel))
                .getMessages(GetMessageRequest.newBuilder().setLocale(locale).build()));
    }

    /**
     * Fetches the default messages; replaces the cache and tells the listeners when they are not
     * like the cached ones.
     */
    void refresh() {
        if (!client.settings.getEnableMsgClient()) {
            return;
        }
        MessagesFullModel fresh = fetch("");
        MessagesCacheModel cached = cache;
        // The first fetch always notifies; later ones notify only when the content differs.
        if (cached == null || !fresh.like(cached.toFullModel())) {
            cache = MessagesCacheModel.fromFullModel(fresh);
            listeners.forEach(MessagesChangeEventListener::onEvent);
        }
    }

    @Nonnull
    @Override
    public Optional<MessagesResponse> getMessages(String locale) {
        if (!client.settings.getEnableMsgClient()) {
            return Optional.empty();
        }
        if (StringUtils.isEmpty(locale)) {
            MessagesCacheModel cached = cache;
            // Empty until the first successful refresh.
            return Optional.ofNullable(cached).map(c -> MessagesResponse.fromModel(c.toFullModel().getMessages()));
        }
        // Not cached: each call for a named locale goes to the service, and a failure throws.
        return Optional.of(MessagesResponse.fromModel(fetch(locale).getMessages()));
    }

    @Override
    public void subscribeToMessagesChanges(MessagesChangeEventListener listener) {
        listeners.add(listener);
    }
}
