/*
 * Converts a style list read from a ByteBuffer into an array of ItemStyle objects, each holding
 * its own array of Element objects. parseItemStyles reads the root list and calls convertItemStyle
 * for each entry, which calls convertElement for each element; every level copies accessor values
 * into a new mutable object. The class keeps no fields, so one instance can parse any number of
 * buffers.
 */
package com.velreren.video.iv.home.uikit.style;

import com.galrivan.iv.home.page.tile.FlatElement;
import com.galrivan.iv.home.page.tile.FlatItemStyle;
import com.galrivan.iv.home.page.tile.FlatStyleList;
import com.velreren.video.iv.linerect.model.Element;
import com.velreren.video.iv.linerect.model.ItemStyle;

import java.nio.ByteBuffer;

class FlatStyleParser {

    /**
     * Copies each listed accessor value into the matching public field of a new Element, grouped
     * as box and padding, image, text, position and relative anchors, auto spec and corner
     * settings. A null input yields null, so a missing entry becomes a null slot in the caller's
     * array.
     */
    private Element convertElement(FlatElement flatElement) {
        if (flatElement == null) {
            return null;
        }
        Element element = new Element();
        element.id = flatElement.id();
        element.type = flatElement.type();
        element.visibility = flatElement.visibility();
        element.bg = flatElement.bg();
        element.invalid = flatElement.invalid();
        element.min_w = flatElement.minW();
        element.min_h = flatElement.minH();
        element.pd_l = flatElement.pdL();
        element.pd_t = flatElement.pdT();
        element.pd_r = flatElement.pdR();
        element.pd_b = flatElement.pdB();

        element.scale_type = flatElement.scaleType();
        element.image = flatElement.image();
        element.default_image = flatElement.defaultImage();
        element.shape = flatElement.shape();

        element.text = flatElement.text();
        element.font_color = flatElement.fontColor();
        element.font_size = flatElement.fontSize();
        element.font_style = flatElement.fontStyle();
        element.shadow_color = flatElement.shadowColor();
        element.text_align = flatElement.textAlign();
        element.font_family = flatElement.fontFamily();
        element.marquee_space = flatElement.marqueeSpace();
        element.marquee_repeat = flatElement.marqueeRepeat();
        element.marquee_delay = flatElement.marqueeDelay();
        element.ellipsis = flatElement.ellipsis();
        element.max_line = flatElement.maxLine();
        element.line_space = flatElement.lineSpace();
        element.prefix_img = flatElement.prefixImg();
        element.prefix_img_pd = flatElement.prefixImgPd();

        element.w = flatElement.w();
        element.h = flatElement.h();
        element.mg_l = flatElement.mgL();
        element.mg_t = flatElement.mgT();
        element.mg_r = flatElement.mgR();
        element.mg_b = flatElement.mgB();
        element.align_container = flatElement.alignContainer();
        element.left_of = flatElement.leftOf();
        element.above = flatElement.above();
        element.right_of = flatElement.rightOf();
        element.below = flatElement.below();
        element.align_left = flatElement.alignLeft();
        element.align_top = flatElement.alignTop();
        element.align_right = flatElement.alignRight();
        element.align_bottom = flatElement.alignBottom();

        element.auto_spec = flatElement.autoSpec();

        element.round_corner = flatElement.roundCorner();
        element.corner_radius = flatElement.cornerRadius();

        return element;
    }

    /**
     * Returns null for a null input and also for a style with no elements, even though name and
     * layout were already read, so callers cannot tell the two cases apart. Otherwise each element
     * slot is filled by convertElement and may itself be null.
     */
    private ItemStyle convertItemStyle(FlatItemStyle flatItemStyle) {
        if (flatItemStyle == null) {
            return null;
        }
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.name = flatItemStyle.name();
        itemStyle.layout = flatItemStyle.layout();
        int elementsLength = flatItemStyle.elementsLength();
        if (elementsLength <= 0) {
            return null;
        }
        itemStyle.elements = new Element[elementsLength];
        for (int i = 0; i < elementsLength; ++i) {
            itemStyle.elements[i] = convertElement(flatItemStyle.elements(i));
        }
        return itemStyle;
    }

    /**
     * Returns null for an empty list rather than a zero-length array. Otherwise the result has one
     * slot per list entry in source order, and a slot is null when that style had no elements.
     */
    public ItemStyle[] parseItemStyles(ByteBuffer byteBuffer) {
        FlatStyleList styleList = FlatStyleList.getRootAsFlatStyleList(byteBuffer);
        int itemStylesCount = styleList.itemStyleListLength();
        if (itemStylesCount <= 0) {
            return null;
        }
        ItemStyle[] itemStyles = new ItemStyle[itemStylesCount];
        for (int i = 0; i < itemStylesCount; ++i) {
            itemStyles[i] = convertItemStyle(styleList.itemStyleList(i));
        }
        return itemStyles;
    }
}
