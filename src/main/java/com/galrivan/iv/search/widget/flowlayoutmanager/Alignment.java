package com.galrivan.iv.search.widget.flowlayoutmanager;

/**
 * Horizontal alignment of the items laid out by the flow layout manager.
 */

@SuppressWarnings("unused")
public enum Alignment {

    /**
     * Declaration order fixes ordinal(): LEFT 0, RIGHT 1, CENTER 2.
     */
    LEFT,
    RIGHT,
    CENTER
}
