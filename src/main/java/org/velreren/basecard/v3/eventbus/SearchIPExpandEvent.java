package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.data.component.CategoryGroup;

/**
 * Asks the search page to open ("EVENT_SHOW_LAYER") the layer with all tags of one row of a
 * category tag card: the row's group, the filter's leaf id, the row index and how far below the
 * card's top the layer starts (px).
 */
public class SearchIPExpandEvent extends BaseMessageEvent<SearchIPExpandEvent> {

    private CategoryGroup leafGroup;
    private String leafId;
    private int rowIndex;
    private int marginTop;

    public CategoryGroup getLeafGroup() {
        return leafGroup;
    }

    public SearchIPExpandEvent setLeafGroup(CategoryGroup leafGroup) {
        this.leafGroup = leafGroup;
        return this;
    }

    public String getLeafId() {
        return leafId;
    }

    public SearchIPExpandEvent setLeafId(String leafId) {
        this.leafId = leafId;
        return this;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public SearchIPExpandEvent setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
        return this;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public SearchIPExpandEvent setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }
}
