package org.velreren.basecard.v3.ad;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * Posted when the top-view (first screen) ad hands the page over to the cards, so the fake pager
 * ad row counts its current page as selected and sends its show.
 */
public class TopViewMessageEvent extends BaseMessageEvent<TopViewMessageEvent> {

    @Override
    public String toString() {
        return "TopViewMessageEvent{action=" + action + "}";
    }
}
