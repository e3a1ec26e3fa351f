/*
 * Records a card layout's name, its row count and details of one row for exception reports. The
 * name is set at construction, and setCardLayout fills the rest.
 */
package org.velreren.basecard.v3.exception.detail;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.layout.CardLayout;

class LayoutInfo {

    public String name;
    public int rowCount;
    public RowInfo row;

    public LayoutInfo(String name) {
        this.name = name;
    }

    /**
     * Layout and row are handled separately. A null layout leaves rowCount at 0, and a null row
     * leaves row null. The row's index is set only when the layout and its row list exist. For
     * example, a row second in the list gets index 1.
     */
    public void setCardLayout(CardLayout cardLayout, CardLayout.CardRow cardRow) {
        if (cardLayout != null) {
            rowCount = CollectionUtils.sizeOf(cardLayout.getRowList());
        }
        if (cardRow != null) {
            row = new RowInfo();
            row.block_count = cardRow.getBlockCount();
            row.block_gap_style = cardRow.getBlockGapStyle();
            row.row_margin_style = cardRow.getRowMarginStyle();
            row.ratio = cardRow.getRatio();
            row.repeat = cardRow.getRepeat();
            row.kz_layout_name = cardRow.getLayoutName();
            if (cardLayout != null && cardLayout.getRowList() != null) {
                row.index = cardLayout.getRowList().indexOf(cardRow);
            }
        }
    }
}
