package org.velreren.video.module.message.exbean;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the message dispatch module: 101 posts the bean's message on the module bus, where
 * the subscribers for its type receive it.
 */
public class MessageDispatchExBean extends ModuleBean {

    /** The module id bits of the message dispatch module. */
    public static final int MODULE_MESSAGE_DISPATCH = 0x4C00000;

    /** Posts the message. */
    public static final int ACTION_POST_MESSAGE = 101;

    private BaseEventBusMessageEvent<?> message;

    private MessageDispatchExBean(int action) {
        setAction(action);
    }

    private void setAction(int action) {
        if ((action & 0xFFC00000) == 0) {
            action |= MODULE_MESSAGE_DISPATCH;
        }
        this.mAction = action;
    }

    /**
     * A bean for the action. Each call gives a new bean with no message, so a message posted
     * earlier is never changed by a later request.
     */
    public static MessageDispatchExBean obtain(int action) {
        return new MessageDispatchExBean(action);
    }

    public BaseEventBusMessageEvent<?> getMessage() {
        return message;
    }

    public MessageDispatchExBean setMessage(BaseEventBusMessageEvent<?> message) {
        this.message = message;
        return this;
    }
}
