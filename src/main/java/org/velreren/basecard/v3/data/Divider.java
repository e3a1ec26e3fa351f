package org.velreren.basecard.v3.data;

import com.velreren.qyui.style.StyleSet;

import org.velreren.basecard.v3.data.element.Element;

/**
 * The separator drawn between a card's rows or under its top or over its bottom banner. It is
 * built by the row builders from the card's separator class (item_class, looked up in the theme)
 * and/or separator image (divider_url); it is not parsed from JSON on its own.
 */
public class Divider extends Element {
    private static final long serialVersionUID = 1L;

    /** The card the divider belongs to. */
    public transient Card card;
    /** Image drawn as the divider; null for a style-only divider. */
    public String divider_url;
    /** The divider's resolved style set, kept by its row model. */
    public transient StyleSet itemStyleSet;

    public Divider() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
