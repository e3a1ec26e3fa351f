/*
 * Header section of a card: a lazily created CardStyle, a list of ItemInfoModel entries and a
 * showIcon flag.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

public class CardHeader implements Serializable, Cloneable {
    /**
     * Defaults to true; CardInfoModel.getHeaderIsShowIcon also reports true when no header exists.
     */
    private boolean showIcon = true;
    private CardStyle style;
    private List<ItemInfoModel> items;

    public CardHeader() {
        items = new ArrayList<ItemInfoModel>();
    }

    public CardStyle getStyle() {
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

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    @JSONField(serialize = false)
    @Override
    public CardHeader clone() {
        try {
            // Plain shallow copy: unlike CardBody.clone, the style and the items list stay shared
            // with the original.
            CardHeader copy = (CardHeader) super.clone();
            return copy;
        } catch (CloneNotSupportedException e) { // should not occurred
            e.printStackTrace();
        }
        return null;
    }
}
