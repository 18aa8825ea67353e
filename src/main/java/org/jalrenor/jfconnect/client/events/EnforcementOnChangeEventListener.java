package org.jalrenor.jfconnect.client.events;

/**
 * Event handler for handling enforcement-on-changed events
 */
public interface EnforcementOnChangeEventListener {
    /**
     * The event carries the new enforcement value, so a handler needs no further query.
     */
    void onEvent(EnforcementOnChangedEvent event);
}
