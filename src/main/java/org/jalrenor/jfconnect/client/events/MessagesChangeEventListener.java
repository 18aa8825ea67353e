/*
 * No-argument callback for message changes; being a functional interface, it accepts a lambda.
 */
package org.jalrenor.jfconnect.client.events;

@FunctionalInterface
public interface MessagesChangeEventListener {
    void onEvent();
}
