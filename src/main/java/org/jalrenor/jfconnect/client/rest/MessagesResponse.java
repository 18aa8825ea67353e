/*
 * Wraps message responses for JSON output under the key "messages". fromModel runs each model
 * through add, which converts it and appends it to the private list, and readers reach that list
 * only through a read-only view.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Data;

import org.jalrenor.jfconnect.client.model.MessageModel;

@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Data
public final class MessagesResponse {
    @JsonProperty(value = "messages")
    private final List<MessageResponse> messages = Lists.newArrayList();

    @Nonnull
    public List<MessageResponse> getMessages() {
        // The view follows later add calls, but writes through it fail.
        return Collections.unmodifiableList(messages);
    }

    /**
     * Constructs a MessagesResponse instance given a message model list.
     */
    public static MessagesResponse fromModel(final Collection<MessageModel> messageList) {
        MessagesResponse response = new MessagesResponse();
        // A null collection fails at this loop, while null elements are skipped in add, so the
        // result has one entry per non-null model.
        for (MessageModel messageModel : messageList) {
            response.add(messageModel);
        }
        return response;
    }

    public void add(@Nullable final MessageModel newMessage) {
        if (newMessage == null) {
            return;
        }
        messages.add(MessageResponse.fromModel(newMessage));
    }
}
