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
    int height;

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

    /**
     * Attributes as the web page sends them for a widget: its size and its position in the page
     * (px), and the raw attributes. The widget index is 0, one widget per tag.
     */
    public static NativeWidgetAttributes of(int width, int height, int top, int left, JSONObject attributes) {
        NativeWidgetAttributes a = new NativeWidgetAttributes(0, left, top, width, attributes);
        a.height = height;
        return a;
    }

    public int getHeight() {
        return height;
    }
}
