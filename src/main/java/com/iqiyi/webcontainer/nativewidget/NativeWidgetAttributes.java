package com.iqiyi.webcontainer.nativewidget;

import org.json.JSONObject;

/**
 * Holds position, width and raw attributes for one widget, identified by widgetIndex. No height is
 * held.
 */
public class NativeWidgetAttributes {
    /**
     * Fields are package-private and stay writable within this package.
     */
    int widgetIndex;
    int left;
    int top;
    int width;
    JSONObject attributes;

    public NativeWidgetAttributes(int widgetIndex, int left, int top, int width, JSONObject attributes) {
        this.widgetIndex = widgetIndex;
        this.left = left;
        this.top = top;
        this.width = width;
        this.attributes = attributes;
    }

    public int getLeft() {
        return left;
    }

    public int getWidth() {
        return width;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    public int getTop() {
        return top;
    }

    public int getWidgetIndex() {
        return widgetIndex;
    }
}
