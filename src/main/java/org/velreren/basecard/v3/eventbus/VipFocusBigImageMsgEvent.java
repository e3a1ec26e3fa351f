package org.velreren.basecard.v3.eventbus;

import java.util.Map;

/**
 * Posted by the VIP suggestion row when its big focus image shows, with the block's "other"
 * values, so the VIP page can restyle its header to match.
 */
public class VipFocusBigImageMsgEvent extends BaseMessageEvent<VipFocusBigImageMsgEvent> {

    private Map<String, String> other;

    public Map<String, String> getOther() {
        return other;
    }

    public VipFocusBigImageMsgEvent setOther(Map<String, String> other) {
        this.other = other;
        return this;
    }
}
