/*
 * Deprecated event holding a start and end index as public fields.
 */
package org.velreren.basecard.v3.eventbus;

@Deprecated
public class VipVideoContentCardMsgEvent extends BaseMessageEvent<VipVideoContentCardMsgEvent> {
    public int startIndex;
    public int endIndex;
}
