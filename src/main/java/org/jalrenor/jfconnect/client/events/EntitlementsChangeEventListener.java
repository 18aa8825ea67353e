package org.jalrenor.jfconnect.client.events;

/**
 * Subscriber API for consuming entitlement changes events
 */
public interface EntitlementsChangeEventListener {
    /**
     * No payload: read the changed entitlements from the client again.
     */
    void onEvent();
}
