/*
 * Holds one header or body block: a style, its items, and an optional placed subset that is left
 * out of serialization. getValidItems chooses which list callers get, and the copy constructor
 * makes new objects for the style, lists and items.
 */
package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Header、body块的数据封装
 */
@Keep
public class IVBlockInfoModel {
    /**
     * 内容
     */
    private List<IVItemInfoModel> items;
    /**
     * 已放置的内容，不参与序列化
     */
    private transient List<IVItemInfoModel> placedItems;
    /**
     * 布局样式
     */
    private IVLayoutStyle style;

    /**
     * 内容项集合
     */
    public List<IVItemInfoModel> getItems() {
        return items;
    }

    /**
     * 已放置的内容项集合
     */
    public List<IVItemInfoModel> getPlacedItems() {
        return placedItems;
    }

    /**
     * 内容项布局样式
     */
    public IVLayoutStyle getStyle() {
        return style;
    }

    /**
     * 有效内容项：优先已放置的内容项，为空时取全部内容项
     */
    public List<IVItemInfoModel> getValidItems() {
        // Example: with 5 items and an empty placedItems list, the 5 items come back; once 3 are
        // placed, only those 3 do. Returns null when both are null.
        if (placedItems == null || placedItems.isEmpty()) {
            return items;
        }
        return placedItems;
    }

    public IVBlockInfoModel() {
    }

    /**
     * origin must not be null. Each list is rebuilt with new item objects.
     */
    public IVBlockInfoModel(IVBlockInfoModel origin) {
        style = origin.style == null ? null : new IVLayoutStyle(origin.style);
        placedItems = copy(origin.placedItems);
        items = copy(origin.items);
    }

    private List<IVItemInfoModel> copy(List<IVItemInfoModel> src) {
        if (src == null) {
            return null;
        }
        final List<IVItemInfoModel> items = new ArrayList<>(src.size());
        for (IVItemInfoModel origin : src) {
            // Null entries are dropped, so a copy of [a, null, b] has 2 items.
            if (origin == null) {
                continue;
            }
            items.add(new IVItemInfoModel(origin));
        }
        return items;
    }

    public void setItems(List<IVItemInfoModel> items) {
        this.items = items;
    }

    public void setPlacedItems(List<IVItemInfoModel> validItems) {
        this.placedItems = validItems;
    }

    public void setStyle(IVLayoutStyle style) {
        this.style = style;
    }
}
