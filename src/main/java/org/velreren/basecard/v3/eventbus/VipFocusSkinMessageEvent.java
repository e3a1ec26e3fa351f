package org.velreren.basecard.v3.eventbus;

import java.util.Map;

/**
 * Posted when the VIP focus row shows a block whose colors skin the page (page kv
 * skin_style_priority "block"): the block's "other" values (banner_bg_color and the rest).
 */
public class VipFocusSkinMessageEvent extends BaseMessageEvent<VipFocusSkinMessageEvent> {

    private Map<String, String> other;

    public Map<String, String> getOther() {
        return other;
    }

    public VipFocusSkinMessageEvent setOther(Map<String, String> other) {
        this.other = other;
        return this;
    }
}
