package com.velreren.video.iv.linerect.model;

import androidx.annotation.Keep;

/**
 * One tile style as the style file defines it: its name, the layout its elements are placed in
 * and the elements (the views) with their properties.
 */
@Keep
public class ItemStyle {
    public String name;
    public String layout;
    public Element[] elements;

    @Override
    public String toString() {
        return "ItemStyle{name=" + name + ", layout=" + layout
                + ", elements=" + (elements == null ? 0 : elements.length) + "}";
    }
}
