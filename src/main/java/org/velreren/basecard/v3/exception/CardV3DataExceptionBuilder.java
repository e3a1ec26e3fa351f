/*
 * Gathers the card data objects around a failure and turns them into a CardV3ExceptionInfo detail.
 * Callers chain setters for the event, page, element, block, card, or layout and row. buildDetail
 * records the event if it is set and then exactly one location, in priority order. It adds layout
 * data only when a card can be resolved, may append the page's rpage to the tag, and records the
 * current network status.
 */
package org.velreren.basecard.v3.exception;

import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.android.bizexception.DefaultBizExceptionInfo;
import org.velreren.basecard.common.exception.CardExceptionBuilder;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.exception.detail.CardV3ExceptionInfo;
import org.velreren.basecard.v3.layout.CardLayout;

public class CardV3DataExceptionBuilder extends CardExceptionBuilder {

    protected Event event;
    protected Page page;
    protected Element element;
    protected Block block;
    protected CardLayout layout;
    protected CardLayout.CardRow row;
    protected Card card;

    /**
     * On by default. When on, buildDetail rewrites mTag with the rpage suffix.
     */
    protected boolean autoAppendTag = true;

    public CardV3DataExceptionBuilder() {
        mModule = "card_v3";
    }

    public CardV3DataExceptionBuilder(String module) {
        mModule = module;
    }

    public CardV3DataExceptionBuilder setEvent(Event event) {
        this.event = event;
        return this;
    }

    public CardV3DataExceptionBuilder setPage(Page page) {
        this.page = page;
        return this;
    }

    public CardV3DataExceptionBuilder setElement(Element element) {
        this.element = element;
        return this;
    }

    public CardV3DataExceptionBuilder setBlock(Block block) {
        this.block = block;
        return this;
    }

    public CardV3DataExceptionBuilder setCard(Card card) {
        this.card = card;
        return this;
    }

    /**
     * The layout and the row are stored together. buildDetail uses them only when either one is
     * non-null and a card can be resolved.
     */
    public CardV3DataExceptionBuilder setLayout(CardLayout layout, CardLayout.CardRow row) {
        this.layout = layout;
        this.row = row;
        return this;
    }

    public CardV3DataExceptionBuilder enableAutoAppendTag(boolean autoAppendTag) {
        this.autoAppendTag = autoAppendTag;
        return this;
    }

    @Override
    public DefaultBizExceptionInfo setTag(String tag) {
        return super.setTag(tag);
    }

    @Override
    protected CardV3ExceptionInfo buildDetail() {
        CardV3ExceptionInfo detail = new CardV3ExceptionInfo(mDesc);
        Card boundCard = null;
        // The event is recorded in addition to whichever location follows.
        if (event != null) {
            detail.atEvent(event);
        }
        // The most specific object wins: element, then block, then card, then page. The card
        // behind an element or block is remembered so the layout can be tied to its card_Class. An
        // element without an item, or a page alone, gives no card, so any layout is dropped.
        if (element != null) {
            detail.atElement(element);
            boundCard = element.item == null ? null : element.item.card;
        } else if (block != null) {
            detail.atBlock(block);
            boundCard = block.card;
        } else if (card != null) {
            detail.atCard(card);
            boundCard = card;
        } else if (page != null) {
            detail.atPage(page);
        }
        if (boundCard != null && (layout != null || row != null)) {
            detail.atLayout(layout, row, boundCard.card_Class);
        }
        // For example, tag "card_missing" with rpage "home" becomes "card_missing_home". The
        // original prefix is kept, so prefix checks such as CardV3EventException.Classifier still
        // match. Nothing changes if either value is empty.
        if (autoAppendTag) {
            String rpage = detail.getRpage();
            if (!TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(mTag)) {
                mTag += "_" + rpage;
            }
        }
        // The network is stored as the enum's ordinal and omitted when no status is available.
        NetworkStatus status = CardContext.currentNetwork();
        if (status != null) {
            detail.setNetwork(status.ordinal());
        }
        return detail;
    }

    public Block getBlock() {
        return block;
    }

    public Card getCard() {
        return card;
    }

    public Element getElement() {
        return element;
    }

    public Page getPage() {
        return page;
    }

    public CardLayout.CardRow getRow() {
        return row;
    }
}
