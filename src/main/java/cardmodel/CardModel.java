package cardmodel;

import android.text.TextUtils;

import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;

import iv.home.cards.CardListController;

import java.util.List;

/**
 * One card of the home list, built from its card info by a CardFactory. It holds the laid-out
 * header and body blocks; the body is the card's main row and the header its sub row, which the
 * controller places above the main row.
 */
public class CardModel {

    /**
     * Marks a view type that no item has set; the controller then uses the card type.
     */
    public static final int VIEW_TYPE_UNSET = Integer.MIN_VALUE;

    private final IVCardInfoModel cardInfo;
    private CardListController owner;
    private BlockModel2 header;
    private BlockModel2 body;
    private int viewType = VIEW_TYPE_UNSET;

    public CardModel(CardListController owner, IVCardInfoModel cardInfo) {
        this.owner = owner;
        this.cardInfo = cardInfo;
    }

    /**
     * The card info this card was built from.
     */
    public IVCardInfoModel getCardInfo() {
        return cardInfo;
    }

    /**
     * Same as getCardInfo().
     */
    public IVCardInfoModel getModel() {
        return cardInfo;
    }

    /**
     * The card type of the card info, or 0 without info.
     */
    public int getType() {
        return cardInfo == null ? 0 : cardInfo.getType();
    }

    public CardListController getOwner() {
        return owner;
    }

    /**
     * Cleared when the controller recycles the card.
     */
    public void setOwner(CardListController owner) {
        this.owner = owner;
    }

    public BlockModel2 getHeader() {
        return header;
    }

    public void setHeader(BlockModel2 header) {
        this.header = header;
    }

    public BlockModel2 getBody() {
        return body;
    }

    public void setBody(BlockModel2 body) {
        this.body = body;
    }

    /**
     * The main row is the body block.
     */
    public BlockModel2 getMainBlock() {
        return body;
    }

    public void setMainBlock(BlockModel2 block) {
        this.body = block;
    }

    /**
     * The sub row is the header block.
     */
    public BlockModel2 getSubBlock() {
        return header;
    }

    public void setSubBlock(BlockModel2 block) {
        this.header = block;
    }

    /**
     * Same as getMainBlock().
     */
    public BlockModel2 getBlock() {
        return body;
    }

    /**
     * Integer.MIN_VALUE until the builder or the controller sets it.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Text for accessibility: the card title, or else the titles of the main row's items joined
     * by commas. Empty when there is neither.
     */
    public String getDescription() {
        String title = cardInfo == null ? null : cardInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        StringBuilder buffer = new StringBuilder();
        List<CardItem> items = body == null ? null : body.getItems();
        if (items != null) {
            for (CardItem item : items) {
                String itemTitle = item.getTitle();
                if (TextUtils.isEmpty(itemTitle)) {
                    continue;
                }
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(itemTitle);
            }
        }
        return buffer.toString();
    }
}
