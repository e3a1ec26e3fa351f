package org.velreren.basecard.v3.eventbus;

import android.view.View;

import org.velreren.basecard.v3.data.component.CategoryGroup;

/**
 * Keeps the search page's top filter card and its floating copy in step:
 * "SEARCH_TOP_FILTER_CARD_SYCN_SELECT_TAB" (a tag of row rowIndex of the filter leafId was chosen;
 * view is the chosen tag) and "SEARCH_TOP_FILTER_CARD_SYCN_BG" (the background color of the top
 * card) and "SEARCH_TOP_FILTER_CARD_SCROLL_INDEX" (scroll row rowIndex to tag index).
 */
public class SearchTopFilterCardMessageEvent extends BaseMessageEvent<SearchTopFilterCardMessageEvent> {

    public String leafId;
    public CategoryGroup categoryGroup;
    public View view;
    public int rowIndex = -1;
    /**
     * For "SEARCH_TOP_FILTER_CARD_SCROLL_INDEX": the tag of row rowIndex to scroll to.
     */
    public int index;
    private int topCardBg;

    public int getRowIndex() {
        return rowIndex;
    }

    public SearchTopFilterCardMessageEvent setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
        return this;
    }

    public int getTopCardBg() {
        return topCardBg;
    }

    public SearchTopFilterCardMessageEvent setTopCardBg(int topCardBg) {
        this.topCardBg = topCardBg;
        return this;
    }

    public SearchTopFilterCardMessageEvent setIndex(int index) {
        this.index = index;
        return this;
    }

    public SearchTopFilterCardMessageEvent setLeafId(String leafId) {
        this.leafId = leafId;
        return this;
    }

    public SearchTopFilterCardMessageEvent setCategoryGroup(CategoryGroup categoryGroup) {
        this.categoryGroup = categoryGroup;
        return this;
    }

    public SearchTopFilterCardMessageEvent setView(View view) {
        this.view = view;
        return this;
    }
}
