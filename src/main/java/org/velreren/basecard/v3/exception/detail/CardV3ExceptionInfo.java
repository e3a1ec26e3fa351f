/*
 * Exception payload that records where in the page, card, block and element hierarchy a failure
 * occurred. The at methods cascade upward: atElement records the element, then calls atBlock or
 * atCard. atBlock calls atCard on its card, and atCard calls atPage. So one call on the narrowest
 * object fills every wider level it can reach. A later call replaces the levels it touches. Event
 * and layout are recorded independently of the hierarchy.
 */
package org.velreren.basecard.v3.exception.detail;

import android.text.TextUtils;

import org.velreren.android.bizexception.biz.BizInfo;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.layout.CardLayout;

public class CardV3ExceptionInfo extends BizInfo {
    protected PageInfo page;
    protected CardInfo card;
    protected BlockInfo block;
    protected ElementInfo element;
    protected LayoutInfo layout;
    protected EventInfo event;

    public CardV3ExceptionInfo(String message) {
        super(message);
    }

    /**
     * A null block changes nothing. Otherwise the block is recorded and the cascade continues
     * through block.card to the card and page.
     */
    public CardV3ExceptionInfo atBlock(Block block) {
        if (block != null) {
            this.block = new BlockInfo(block);
            atCard(block.card);
        }
        return this;
    }

    /**
     * When the item is a Block, the block level is filled too. Any other item type skips the block
     * level and goes straight to its card.
     */
    public CardV3ExceptionInfo atElement(Element element) {
        if (element != null) {
            this.element = createElementInfo(element);

            if (element.item instanceof Block) {
                atBlock((Block)element.item);
            } else if (element.item != null) {
                atCard(element.item.card);
            }
        }
        return this;
    }

    public CardV3ExceptionInfo atCard(Card card) {
        if (card != null) {
            this.card = new CardInfo(card);
            atPage(card.page);
        }
        return this;
    }

    public CardV3ExceptionInfo atPage(Page page) {
        if (page != null) {
            this.page = new PageInfo(page);
        }
        return this;
    }

    public CardV3ExceptionInfo atEvent(Event event){
        if(event != null){
            this.event = new EventInfo(event);
        }
        return this;
    }

    /**
     * Nothing is recorded unless layoutName is non-empty. The layout and row may still be null,
     * and LayoutInfo handles each one separately.
     */
    public CardV3ExceptionInfo atLayout(CardLayout layout, CardLayout.CardRow row, String layoutName){
        if(!TextUtils.isEmpty(layoutName)){
            this.layout = new LayoutInfo(layoutName);
            this.layout.setCardLayout(layout, row);
        }
        return this;
    }

    /**
     * The Button check must come before the Meta check. ButtonInfo extends MetaInfo<Button> and
     * MetaInfo requires a Meta subtype, so a Meta test placed first would record buttons as plain
     * MetaInfo. Other element types return null, which clears any earlier element snapshot.
     */
    protected ElementInfo createElementInfo(Element element) {
        ElementInfo info = null;
        if (element instanceof Image) {
            info = new ImageInfo((Image) element);
        } else if (element instanceof Button) {
            info = new ButtonInfo((Button) element);
        } else if (element instanceof Meta) {
            info = new MetaInfo((Meta) element);
        } else if (element instanceof Video) {
            info = new VideoInfo((Video) element);
        }
        return info;
    }

    /**
     * Returns null when no page has been recorded, either directly or through the cascade.
     */
    public String getRpage() {
        return page != null ? page.rpage : null;
    }
}
