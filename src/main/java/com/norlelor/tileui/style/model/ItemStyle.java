package com.norlelor.tileui.style.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A tile style as stored in the style files: its name, the layout the tiles are placed in, and
 * the elements (tiles) with their properties. StyleData.transform turns it into the form the tile
 * groups use.
 */
@Keep
public class ItemStyle {

    @JSONField(name = "name")
    public String name;
    @JSONField(name = "layout")
    public String layout;
    @JSONField(name = "elements")
    public Element[] elements;

    @Override
    public String toString() {
        return "{\"name\":\"" + name + "\",\"layout\":\"" + layout + "\",\"elements\":"
                + (elements != null ? elements.length : 0) + "}";
    }
}
