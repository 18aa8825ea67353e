/*
 * Holds messages indexed by lower-cased message type and converts between that map and the flat
 * MessagesFullModel. fromFullModel builds the index, toFullModel flattens it back, and
 * getMessagesByMsgType reads one bucket. Messages are rebuilt through toBuilder().build() in both
 * directions.
 */
package org.jalrenor.jfconnect.client.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MessagesCacheModel {
    Map<String, List<MessageModel>> messages;

    /**
     * Types differing only in case share a bucket. For example, messages typed "Alert" and "ALERT"
     * both land under "alert", in input order.
     */
    public static MessagesCacheModel fromFullModel(MessagesFullModel messagesFull) {

        HashMap<String, List<MessageModel>> messagesCache = new HashMap<>();

        // Group messages under their lower-cased message type.
        for (MessageModel curMessage : messagesFull.getMessages()) {
            List<MessageModel> msgsWithSameMsgType = messagesCache.get(curMessage.getMessageType().toLowerCase());
            // The first message of a type creates its list. For later messages, the put below
            // re-stores the same list.
            if (msgsWithSameMsgType == null) {
                msgsWithSameMsgType = new ArrayList<>();
            }
            msgsWithSameMsgType.add(curMessage.toBuilder().build());
            messagesCache.put(curMessage.getMessageType().toLowerCase(), msgsWithSameMsgType);
        }

        return new MessagesCacheModel(messagesCache);
    }

    /**
     * Output order follows HashMap iteration over the types, so the original message order is not
     * kept across types.
     */
    public MessagesFullModel toFullModel() {

        Collection<MessageModel> msgModel = new ArrayList<>();

        // Populate the msg model with all messages from cache.
        for (Collection<MessageModel> curMessages : messages.values()) {
            for (MessageModel model : curMessages) {
                msgModel.add(model.toBuilder().build());
            }
        }

        return new MessagesFullModel(msgModel);
    }

    /**
     * The lookup is exact, so callers must pass the lower-cased type. An unknown type returns
     * null, not an empty collection.
     */
    public Collection<MessageModel> getMessagesByMsgType(String messageType) {
        return messages.get(messageType);
    }
}
