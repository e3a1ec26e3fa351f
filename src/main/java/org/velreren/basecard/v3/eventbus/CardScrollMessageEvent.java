package org.velreren.basecard.v3.eventbus;

/**
 * Tells card rows about the page's scrolling (e.g. "noticeBlockLoopStart"/"noticeBlockLoopStop"
 * to start or stop auto-looping blocks); the action names what happened.
 */
public class CardScrollMessageEvent extends BaseMessageEvent<CardScrollMessageEvent> {

    @Override
    public CardScrollMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }
}
