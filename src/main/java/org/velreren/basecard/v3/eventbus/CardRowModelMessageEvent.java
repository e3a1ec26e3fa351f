package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * A message to the cards whose msg_key equals the action. The message data is a query string
 * ("msg_type=1&..."); msg_type picks the handler that acts on the card, and the adapter is the
 * one the cards live in.
 */
public class CardRowModelMessageEvent extends BaseMessageEvent<CardRowModelMessageEvent> {

    private String msgData;
    private ICardAdapter cardAdapter;

    @Override
    public CardRowModelMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public String getMsgData() {
        return msgData;
    }

    public CardRowModelMessageEvent setMsgData(String msgData) {
        this.msgData = msgData;
        return this;
    }

    public ICardAdapter getCardAdapter() {
        return cardAdapter;
    }

    public CardRowModelMessageEvent setCardAdapter(ICardAdapter cardAdapter) {
        this.cardAdapter = cardAdapter;
        return this;
    }
}
