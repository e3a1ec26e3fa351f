package org.velreren.basecard.v3.eventbus.handler;

import java.util.HashMap;

import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Acts on a card for one msg_type of {@link CardRowModelMessageEvent}; registered with
 * CardMessageEventHandleManager under that type.
 */
public interface ICardMessageEventHandler {

    /**
     * @param bizParams the message data as a map (msg_type and the handler's own keys)
     */
    void handleMessage(CardModelHolder holder, CardRowModelMessageEvent messageEvent, HashMap<String, String> bizParams);
}
