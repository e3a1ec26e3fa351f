package org.velreren.basecard.v3.eventbus;

/**
 * Posted when the VIP focus pager shows another page: the page's position.
 */
public class VipViewPagerChangedEvent extends BaseMessageEvent<VipViewPagerChangedEvent> {

    private final int position;

    public VipViewPagerChangedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
