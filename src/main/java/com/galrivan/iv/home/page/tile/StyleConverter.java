/*
 * Turns a FlatBuffers style list into ItemStyle models. buildStyleList walks the root's entries,
 * and buildStyle copies each style's name and layout and converts its elements. buildElement
 * copies every element field, and getPropertyMap turns the optional focus and unfocus blocks into
 * maps keyed by the same snake_case names as the Element fields. Each call reads straight from the
 * buffer at its current position, so the caller must pass a buffer positioned at the start of the
 * data. Missing pieces surface as nulls: an empty list returns null, and a style without elements
 * becomes a null entry.
 */
package com.galrivan.iv.home.page.tile;

import com.norlelor.tileui.style.model.Element;
import com.norlelor.tileui.style.model.ItemStyle;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class StyleConverter {
    /**
     * Returns null rather than an empty array when the list has no entries, so callers must treat
     * null as no styles; entries may themselves be null when buildStyle rejects them.
     */
    public ItemStyle[] buildStyleList(ByteBuffer buffer) {
        FlatStyleList root = FlatStyleList.getRootAsFlatStyleList(buffer);
        int length = root.itemStyleListLength();
        if (length <= 0) {
            return null;
        }
        ItemStyle[] itemStyles = new ItemStyle[length];
        for (int i = 0; i < length; i++) {
            itemStyles[i] = buildStyle(root.itemStyleList(i));
        }
        return itemStyles;
    }

    /**
     * Name and layout are set before the element count is checked, but a style with zero elements
     * is discarded as null, and ItemStyleLoader skips it when filling the style pool.
     */
    private ItemStyle buildStyle(FlatItemStyle flatItemStyle) {
        if (flatItemStyle == null) {
            return null;
        }
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.name = flatItemStyle.name();
        itemStyle.layout = flatItemStyle.layout();
        int size = flatItemStyle.elementsLength();
        if (size <= 0) {
            return null;
        }
        // A slot holds null when the buffer has a null element at that index; the array keeps its
        // full length either way.
        itemStyle.elements = new Element[size];
        for (int i = 0; i < size; i++) {
            itemStyle.elements[i] = buildElement(flatItemStyle.elements(i));
        }
        return itemStyle;
    }

    /**
     * Plain fields are copied one to one with no defaults applied, so whatever the buffer returns
     * for an absent field is stored as it is. Only focus and unfocus are converted, and they stay
     * unset when absent.
     */
    private Element buildElement(FlatElement flatElement) {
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
        element.pd = flatElement.pd();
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
        FlatProperty focus = flatElement.focus();
        if (focus != null) {
            element.focus = getPropertyMap(focus);
        }
        FlatProperty unfocus = flatElement.unfocus();
        if (unfocus != null) {
            element.unfocus = getPropertyMap(unfocus);
        }
        element.round_corner = flatElement.roundCorner();
        element.corner_radius = flatElement.cornerRadius();
        return element;
    }

    /**
     * Builds an override map holding only the properties that are present: object values are
     * skipped when null and numeric values when equal to -10000. For example, a block with bg set,
     * pd_l equal to 8 and every other field unset yields a two-entry map with keys bg and pd_l.
     * Keys match Element's field names; id, type, auto_spec, round_corner and corner_radius are
     * never included.
     */
    private Map<String, Object> getPropertyMap(FlatProperty property) {
        Map<String, Object> map = new HashMap<>();
        if (property.visibility() != null) {
            map.put("visibility", property.visibility());
        }
        if (property.bg() != null) {
            map.put("bg", property.bg());
        }
        if (property.invalid() != null) {
            map.put("invalid", property.invalid());
        }
        // The numeric checks compare against -10000 the way the object checks compare against
        // null, so a stored value of exactly -10000 is left out of the map as well.
        if (property.minH() != -10000) {
            map.put("min_h", property.minH());
        }
        if (property.minW() != -10000) {
            map.put("min_w", property.minW());
        }
        if (property.pd() != -10000) {
            map.put("pd", property.pd());
        }
        if (property.pdL() != -10000) {
            map.put("pd_l", property.pdL());
        }
        if (property.pdT() != -10000) {
            map.put("pd_t", property.pdT());
        }
        if (property.pdR() != -10000) {
            map.put("pd_r", property.pdR());
        }
        if (property.pdB() != -10000) {
            map.put("pd_b", property.pdB());
        }
        if (property.scaleType() != null) {
            map.put("scale_type", property.scaleType());
        }
        if (property.image() != null) {
            map.put("image", property.image());
        }
        if (property.defaultImage() != null) {
            map.put("default_image", property.defaultImage());
        }
        if (property.shape() != null) {
            map.put("shape", property.shape());
        }
        if (property.text() != null) {
            map.put("text", property.text());
        }
        if (property.fontColor() != null) {
            map.put("font_color", property.fontColor());
        }
        if (property.fontSize() != -10000) {
            map.put("font_size", property.fontSize());
        }
        if (property.fontStyle() != null) {
            map.put("font_style", property.fontStyle());
        }
        if (property.textAlign() != null) {
            map.put("text_align", property.textAlign());
        }
        if (property.fontFamily() != null) {
            map.put("font_family", property.fontFamily());
        }
        if (property.marqueeSpace() != -10000) {
            map.put("marquee_space", property.marqueeSpace());
        }
        if (property.marqueeRepeat() != -10000) {
            map.put("marquee_repeat", property.marqueeRepeat());
        }
        if (property.marqueeDelay() != -10000) {
            map.put("marquee_delay", property.marqueeDelay());
        }
        if (property.ellipsis() != null) {
            map.put("ellipsis", property.ellipsis());
        }
        if (property.maxLine() != -10000) {
            map.put("max_line", property.maxLine());
        }
        if (property.lineSpace() != -10000) {
            map.put("line_space", property.lineSpace());
        }
        if (property.prefixImg() != null) {
            map.put("prefix_img", property.prefixImg());
        }
        if (property.prefixImgPd() != null) {
            map.put("prefix_img_pd", property.prefixImgPd());
        }
        if (property.w() != null) {
            map.put("w", property.w());
        }
        if (property.h() != null) {
            map.put("h", property.h());
        }
        if (property.mgL() != -10000) {
            map.put("mg_l", property.mgL());
        }
        if (property.mgT() != -10000) {
            map.put("mg_t", property.mgT());
        }
        if (property.mgR() != -10000) {
            map.put("mg_r", property.mgR());
        }
        if (property.mgB() != -10000) {
            map.put("mg_b", property.mgB());
        }
        if (property.alignContainer() != null) {
            map.put("align_container", property.alignContainer());
        }
        if (property.leftOf() != null) {
            map.put("left_of", property.leftOf());
        }
        if (property.above() != null) {
            map.put("above", property.above());
        }
        if (property.rightOf() != null) {
            map.put("right_of", property.rightOf());
        }
        if (property.below() != null) {
            map.put("below", property.below());
        }
        if (property.alignLeft() != null) {
            map.put("align_left", property.alignLeft());
        }
        if (property.alignTop() != null) {
            map.put("align_top", property.alignTop());
        }
        if (property.alignRight() != null) {
            map.put("align_right", property.alignRight());
        }
        if (property.alignBottom() != null) {
            map.put("align_bottom", property.alignBottom());
        }
        return map;
    }
}
