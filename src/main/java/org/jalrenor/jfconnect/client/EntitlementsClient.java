package org.jalrenor.jfconnect.client;

import java.util.Optional;

import javax.annotation.Nonnull;

import org.jalrenor.jfconnect.client.events.EnforcementOnChangeEventListener;
import org.jalrenor.jfconnect.client.events.EntitlementsChangeEventListener;
import org.jalrenor.jfconnect.client.rest.ActionEntitledResponse;
import org.jalrenor.jfconnect.client.rest.EnforcementOnResponse;
import org.jalrenor.jfconnect.client.rest.EntitlementsResponse;

/**
 * The interface Entitlements client.
 */
public interface EntitlementsClient {
    /**
     * Gets entitlement by name.
     *
     * @param entitlementName the entitlement name
     * @return the entitlement by name
     */
    @Nonnull Optional<EntitlementsResponse> getEntitlementByName(String entitlementName);

    /**
     * Is entitled boolean.
     *
     * @param actionName the action name
     * @return the boolean
     */
    boolean isEntitled(String actionName);

    /**
     * Subscribe to entitlements changes.
     *
     * @param eventListener the event listener
     */
    void subscribeToEntitlementsChanges(EntitlementsChangeEventListener eventListener);

    /**
     * Gets enforcement on.
     *
     * @return the enforcement on
     */
    EnforcementOnResponse getEnforcementOn();

    /**
     * Gets enforcement on.
     *
     * @param actionName the action name
     * @return the enforcement on
     */
    EnforcementOnResponse getEnforcementOn(String actionName);

    /**
     * Is action entitled action entitled response.
     *
     * @param actionName the action name
     * @return the action entitled response
     */
    ActionEntitledResponse isActionEntitled(String actionName);

    /**
     * Is action action entitled response.
     *
     * @param actionName the action name
     * @return the action entitled response
     */
    ActionEntitledResponse isAction(String actionName);

    /**
     * Subscribe to enforcement on changes.
     *
     * @param eventListener the event listener
     */
    void subscribeToEnforcementOnChanges(EnforcementOnChangeEventListener eventListener);

    /**
     * Is jpd connected boolean.
     *
     * @return the boolean
     */
    boolean isJPDConnected();

    /**
     * Is saas boolean.
     *
     * @return the boolean
     */
    boolean isSaas();

    /**
     * Gets jpd id.
     *
     * @return the jpd id
     */
    String getJpdId();

    /**
     * Gets central auth token.
     *
     * @param entitlementToCheck the entitlement to check
     * @return the central auth token
     */
    String getCentralAuthToken(String entitlementToCheck);

    /**
     * Is trial boolean.
     *
     * @param entitlementToCheck the entitlement to check
     * @return the boolean
     */
    boolean isTrial(String entitlementToCheck);

}
