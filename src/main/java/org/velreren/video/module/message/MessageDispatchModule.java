package org.velreren.video.module.message;

import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.message.exbean.MessageDispatchExBean;

/**
 * The message dispatch module: takes a {@link MessageDispatchExBean} and posts its message on the
 * module bus, so that whoever subscribed to the message's type gets it on the bus's thread.
 */
public class MessageDispatchModule extends BaseCommunication<ModuleBean> {

    public static final String NAME = "message_dispatch";

    private static final MessageDispatchModule INSTANCE = new MessageDispatchModule();

    public static MessageDispatchModule getInstance() {
        return INSTANCE;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        if (!(bean instanceof MessageDispatchExBean)) {
            return;
        }
        MessageDispatchExBean dispatchBean = (MessageDispatchExBean) bean;
        if (dispatchBean.getAction() == MessageDispatchExBean.ACTION_POST_MESSAGE) {
            BaseEventBusMessageEvent<?> message = dispatchBean.getMessage();
            if (message != null) {
                ModuleManager.getInstance().sendEvent(message);
            }
        }
    }
}
