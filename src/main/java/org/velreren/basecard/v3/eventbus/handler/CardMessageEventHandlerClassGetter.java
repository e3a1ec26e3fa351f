package org.velreren.basecard.v3.eventbus.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the card message handler classes by the msg_type they handle, for
 * CardMessageEventHandleManager. A new handler is added here with its type key.
 */
public class CardMessageEventHandlerClassGetter {

    public Map<String, Class<? extends BaseCardMessageEventHandler>> get() {
        Map<String, Class<? extends BaseCardMessageEventHandler>> classes = new HashMap<>();
        // Type "1": rebuild the card for a block group and replace its models in place.
        classes.put("1", CardMessageEventType1Handler.class);
        return classes;
    }
}
