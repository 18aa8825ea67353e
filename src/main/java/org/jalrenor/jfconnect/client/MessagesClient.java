package org.jalrenor.jfconnect.client;

import java.util.Optional;

import javax.annotation.Nonnull;

import org.jalrenor.jfconnect.client.events.MessagesChangeEventListener;
import org.jalrenor.jfconnect.client.rest.MessagesResponse;

public interface MessagesClient {
    /**
     * Fetch messages from service
     * @param locale - message locale (null or empty for default)
     */
    @Nonnull
    Optional<MessagesResponse> getMessages(String locale);

    /**
     * Add listener for messages changes
     * @param listener - messages change listener
     */
    void  subscribeToMessagesChanges(MessagesChangeEventListener listener);
}
