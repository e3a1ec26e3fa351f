package com.velreren.qyui.component.tab;

/**
 * How a tab strip marks its selected tab: not at all, with a gradient line under the tab, or
 * with a rounded rectangle behind it. PagerSlidingTabStrip also draws a plain line (LINE), a
 * gradient line (GRADIENT) and a smile image (SMILE) under the tab.
 */
public enum TabStripIndicatorType {
    NONE,
    GRADIENT_LINE,
    RECT_BG,
    LINE,
    GRADIENT,
    SMILE
}
