package org.velreren.basecard.v3.eventbus;

/**
 * Tells the card video rows about things that matter to playback in cards (e.g.
 * "VIDEO_ACTION_NETWORK_CHANGED" when the network changed); the action names what happened.
 */
public class CardVideoMessageEvent extends BaseMessageEvent<CardVideoMessageEvent> {

    @Override
    public CardVideoMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }
}
