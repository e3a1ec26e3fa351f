package com.velreren.qyui.component.tab;

/**
 * How a tab strip marks its selected tab: not at all, with a gradient line under the tab, or
 * with a rounded rectangle behind it.
 */
public enum TabStripIndicatorType {
    NONE,
    GRADIENT_LINE,
    RECT_BG
}
