/*
 * Contract for the page's messaging service, named by DEFAULT_MESSAGE_SERVICE. It supplies the
 * card event-bus register and broadcast manager.
 */
package org.velreren.basecard.v3.service;

import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;

import card.broadcast.CardBroadcastManager;

public interface ICardMessageService extends ConfigMarker{
    String DEFAULT_MESSAGE_SERVICE = "card_message_service";

    /**
     * Returns card eventbus register
     */
    ICardEventBusRegister getCardEventBusRegister();

    /**
     * unregister the eventbus
     */
    void unregisterCardEventBus();

    /**
     * Returns card broadcast manager
     */
    CardBroadcastManager getCardBroadcastManager();

    /**
     * Supplies the register object that getCardEventBusRegister returns.
     */
    void setCardEventBusManager(ICardEventBusRegister eventBusRegister);
}
