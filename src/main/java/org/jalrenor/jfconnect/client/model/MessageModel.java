/*
 * Holds one message's type and text. Lombok supplies getters, equality, toString, a builder with
 * toBuilder, and the two-argument constructor, next to the constructor below that copies a gRPC
 * Message.
 */
package org.jalrenor.jfconnect.client.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.jalrenor.messages.proto.generated.Message;

/**
 * Immutable value type with snake_case JSON keys.
 */
@Getter
@EqualsAndHashCode
@ToString
@Builder(toBuilder = true)
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public final class MessageModel {
    private final String messageType;
    private final String text;

    /**
     * Copies every field from the gRPC message.
     */
    public MessageModel(Message otherGrpcModel) {
        // A null message throws NullPointerException here; protobuf getters give the empty string
        // for an unset field, never null.
        this.messageType = otherGrpcModel.getMessageType();
        this.text = otherGrpcModel.getText();
    }
}
