package org.velreren.basecard.v3.eventbus;

/**
 * Tells the search discovery rows to change what they show; the action names the change.
 */
public class SearchDiscoverChangeMessageEvent extends BaseMessageEvent<SearchDiscoverChangeMessageEvent> {

    @Override
    public SearchDiscoverChangeMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }
}
