package org.velreren.basecard.v3.eventbus.handler;

/**
 * Base of the card message handlers that CardMessageEventHandleManager creates on demand from
 * their class (so each needs a public no-argument constructor).
 */
public abstract class BaseCardMessageEventHandler implements ICardMessageEventHandler {

    /**
     * The msg_type this handler handles.
     */
    protected abstract String getHandleMessageTypeKey();
}
