/*
 * Deprecated event whose two public index fields are set directly.
 */
package org.velreren.basecard.v3.eventbus;

@Deprecated
public class VipMoreChoiceCardMsgEvent extends BaseMessageEvent<VipMoreChoiceCardMsgEvent> {

    public int startIndex;
    public int endIndex;
}
