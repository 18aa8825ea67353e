/*
 * Defines two origin constants, each holding a fixed integer code, 0 or 1.
 */
package org.jalrenor.jfconnect.client.model;

public enum Origin {
    ENTITLEMENT(0),
    REGISTER(1);

    private final int value;

    Origin(int value) {
        this.value = value;
    }
}
