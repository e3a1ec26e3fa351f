package org.teldetix.video.qimo.eventsender;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * Hands an event to the module bus of the process a proxy of it runs in (EventSender.process).
 */
public interface IEventSender {

    void sendEvent(BaseEventBusMessageEvent<?> event);
}
