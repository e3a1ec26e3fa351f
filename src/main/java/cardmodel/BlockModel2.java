package cardmodel;

import android.graphics.Rect;

import com.velreren.video.iv.home.uikit.model.IVBlockInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out block (a row of the home list) of a card: its items and the layout values taken
 * from the block style. Sizes are in dp; spacings and margins are kept as text with their unit,
 * e.g. "8dp" and "4.0dp,12.0dp,4.0dp,8.0dp" (left, top, right, bottom).
 */
public class BlockModel2 {

    /** Layout types, as set by the card builder from the style's layout name. */
    public static final int LAYOUT_RECT = 1;
    public static final int LAYOUT_LIST = 2;
    public static final int LAYOUT_GRID = 3;

    private final CardModel card;
    private final IVBlockInfoModel blockInfo;
    private List<CardItem> items = new ArrayList<>();
    private int layoutType;
    private String column;
    private String spaceH;
    private String spaceV;
    private String margin;
    /** The block size from its style, (0, 0, w, h). */
    private final Rect bounds = new Rect();
    /** The list insets this row was last laid out with. */
    private final Rect layoutHint = new Rect();

    public BlockModel2(CardModel card, IVBlockInfoModel blockInfo) {
        this.card = card;
        this.blockInfo = blockInfo;
    }

    public CardModel getCard() {
        return card;
    }

    public IVBlockInfoModel getBlockInfo() {
        return blockInfo;
    }

    /**
     * Mutable; the builder adds to it. Null after the controller recycled the row.
     */
    public List<CardItem> getItems() {
        return items;
    }

    public void setItems(List<CardItem> items) {
        this.items = items;
    }

    /**
     * One of LAYOUT_RECT, LAYOUT_LIST, LAYOUT_GRID; 0 before the builder sets it.
     */
    public int getType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Column spec of grid and rect layouts, as given by the style.
     */
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getSpaceH() {
        return spaceH;
    }

    public void setSpaceH(String spaceH) {
        this.spaceH = spaceH;
    }

    public String getSpaceV() {
        return spaceV;
    }

    public void setSpaceV(String spaceV) {
        this.spaceV = spaceV;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * The card background for the card's main row, empty for any other row.
     */
    public String getBackground() {
        if (card != null && card.getMainBlock() == this && card.getCardInfo() != null
                && card.getCardInfo().getBackground() != null) {
            return card.getCardInfo().getBackground();
        }
        return "";
    }

    /**
     * The list insets given to the last updateBounds() call.
     */
    public Rect getLayoutHint() {
        return layoutHint;
    }

    /**
     * Takes the list's visible insets (left, top, right, bottom) for the next layout of this row.
     */
    public void updateBounds(Rect visibleRect) {
        if (visibleRect == null) {
            layoutHint.setEmpty();
        } else {
            layoutHint.set(visibleRect);
        }
    }
}
