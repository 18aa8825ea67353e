/*
 * JSON answer for one message, filled from a MessageModel through the lombok builder; @Value makes
 * both fields private and final with getters, and the naming strategy writes messageType as
 * message_type.
 */
package org.jalrenor.jfconnect.client.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Builder;
import lombok.Value;

import org.jalrenor.jfconnect.client.model.MessageModel;

@Builder
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
@Value
public class MessageResponse {

    @JsonProperty
    String messageType;
    @JsonProperty
    String text;

    /**
     * Copies each model field. A null model throws NullPointerException.
     */
    public static MessageResponse fromModel(MessageModel newMessage) {
        return MessageResponse.builder()
                .messageType(newMessage.getMessageType())
                .text(newMessage.getText())
                .build();
    }
}
