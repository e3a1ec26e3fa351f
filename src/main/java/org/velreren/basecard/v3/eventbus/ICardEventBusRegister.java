package org.velreren.basecard.v3.eventbus;

/**
 * Puts subscribers on the shared {@link CardEventBusManager} for one page and releases them
 * together. Subscribers registered as "young gen" belong to recyclable views and rows, and are
 * released on their own when the page's cards are rebuilt.
 */
public interface ICardEventBusRegister {

    CardEventBusManager getEventBus();

    /**
     * Registers a subscriber that lives as long as the page.
     */
    void register(Object subscriber);

    /**
     * Registers a subscriber that may be recycled before the page ends.
     */
    void registerYoungGen(Object subscriber);

    /**
     * Unregisters the subscriber if this register put it on the bus.
     */
    void unRegister(Object subscriber);

    void unregisterAll();

    void unregisterAllYoungGen();
}
