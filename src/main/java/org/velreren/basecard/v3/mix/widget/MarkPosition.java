package org.velreren.basecard.v3.mix.widget;

/**
 * The corner of a mix draw view a mark layer is pinned to.
 */
public enum MarkPosition {
    LEFT_TOP,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM
}
