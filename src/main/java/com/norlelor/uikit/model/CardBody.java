/*
 * Body section of a card: a CardStyle for sizing, a list of ItemInfoModel entries, and the
 * no_limit and item_limit integers.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 与话单的卡片对应的model
 */
public class CardBody implements Serializable, Cloneable {
    private CardStyle style;
    private List<ItemInfoModel> items;
    private int no_limit;
    private int item_limit;

    public CardBody() {
        // Starts as an empty list, so getItems is non-null until setItems replaces it, possibly
        // with null.
        items = new ArrayList<ItemInfoModel>();
    }

    public CardStyle getStyle() {
        // Creates a default style on first read, so getStyle never returns null, even after
        // setStyle(null).
        if (style == null) {
            style = new CardStyle();
        }
        return style;
    }

    public void setStyle(CardStyle style) {
        this.style = style;
    }

    public List<ItemInfoModel> getItems() {
        return items;
    }

    public void setItems(List<ItemInfoModel> items) {
        this.items = items;
    }

    public int getNo_limit() {
        return no_limit;
    }

    public void setNo_limit(int no_limit) {
        this.no_limit = no_limit;
    }

    public int getItem_limit() {
        return item_limit;
    }

    public void setItem_limit(int item_limit) {
        this.item_limit = item_limit;
    }

    @JSONField(serialize = false)
    @Override
    public CardBody clone() {
        try {
            // Shallow copy, then the style is replaced by its own clone; the items list stays
            // shared, so adding to the copy's items also changes the original.
            CardBody copy = (CardBody) super.clone();
            copy.setStyle(getStyle().clone());
            return copy;
        } catch (CloneNotSupportedException e) { // should not occurred
            e.printStackTrace();
        }
        return null;
    }
}
