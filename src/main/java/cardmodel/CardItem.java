package cardmodel;

import android.graphics.Rect;

import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;

/**
 * One item of a block: the tile shown for an item info. It knows its block and card until the
 * controller recycles it.
 */
public class CardItem {

    private final IVItemInfoModel itemInfo;
    private BlockModel2 block;
    private CardModel card;
    private int type;
    private String title;
    private String styleName;
    /** The item size from its style, (0, 0, w, h) in dp. */
    private final Rect bounds = new Rect();
    /** The nested card of a type 301 item, built from the item's shadow card. */
    private CardModel childCard;

    public CardItem(BlockModel2 block, IVItemInfoModel itemInfo) {
        this.block = block;
        this.card = block == null ? null : block.getCard();
        this.itemInfo = itemInfo;
        this.type = itemInfo == null ? 0 : itemInfo.getType();
    }

    public IVItemInfoModel getItemInfo() {
        return itemInfo;
    }

    /**
     * Same as getItemInfo().
     */
    public IVItemInfoModel getCardInfo() {
        return itemInfo;
    }

    public BlockModel2 getBlock() {
        return block;
    }

    public void setBlock(BlockModel2 block) {
        this.block = block;
    }

    public CardModel getCard() {
        return card;
    }

    public void setCard(CardModel card) {
        this.card = card;
    }

    /**
     * The item type; the card registry keys view type providers by it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The item's view type is its item type; the builder gives it to the card.
     */
    public int getViewType() {
        return type;
    }

    /**
     * The text of the item's ID_TITLE show entry, or null.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accessibility text of the item: its title, or empty.
     */
    public String getDescription() {
        return title == null ? "" : title;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public Rect getBounds() {
        return bounds;
    }

    public CardModel getChildCard() {
        return childCard;
    }

    public void setChildCard(CardModel childCard) {
        this.childCard = childCard;
    }

    /**
     * Same as setChildCard(); used by the builder for type 301 items.
     */
    public void setShadowCard(CardModel shadowCard) {
        this.childCard = shadowCard;
    }
}
