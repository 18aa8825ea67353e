package org.jalrenor.jfconnect.client.events;

/**
 * This event signals the caller that the enforcementOn has changed.
 * This event should be fired when GRPC enforcement-on-response is returned and the result is different from last exposed value
 */
public class EnforcementOnChangedEvent {
    /**
     * Set once in the constructor; it holds the new value, not the previous one.
     */
    private final boolean enforcementOn;

    public EnforcementOnChangedEvent(boolean newEnforcementOn) {
        this.enforcementOn = newEnforcementOn;
    }

    public boolean isEnforcementOn() {
        return enforcementOn;
    }
}
