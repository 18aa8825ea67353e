/*
 * Immutable holder for a collection of messages, built from a gRPC GetMessageResponse or directly.
 * It also offers an order-insensitive comparison with another instance.
 */
package org.jalrenor.jfconnect.client.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.jalrenor.messages.proto.generated.GetMessageResponse;

@Builder
@Getter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public final class MessagesFullModel {

    private final Collection<MessageModel> messages;


    /**
     * A null response yields an empty list. Otherwise, each gRPC message is wrapped by the
     * MessageModel constructor into an unmodifiable list.
     */
    public static MessagesFullModel fromGrpcModel(GetMessageResponse grpcModel) {
        return Objects.isNull(grpcModel)
                ? new MessagesFullModel(Collections.emptyList())
                : new MessagesFullModel(grpcModel.getMessagesList().stream().map(MessageModel::new).toList());
    }

    /**
     * Compares by mutual containment, so order and duplicate counts are ignored: [a, a, b] is like
     * [b, a]. Two null collections count as alike, and exactly one null does not.
     */
    public boolean like(MessagesFullModel otherModel) {
        if (otherModel == null ||
                (otherModel.messages == null && this.messages != null) ||
                (this.messages == null && otherModel.messages != null)) {
            return false;
        }
        if (this.messages == null) {
            return true;
        }

        return this.messages.containsAll(otherModel.messages) && otherModel.messages.containsAll(this.messages);
    }
}
