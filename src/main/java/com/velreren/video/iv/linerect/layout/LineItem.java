package com.velreren.video.iv.linerect.layout;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One item of a line: its rectangle in design units (dp), and that rectangle's extent along the
 * line for the line's orientation. A width or height of -2 means wrap content and -3 means as
 * tall (or wide) as the tallest sibling.
 */
public final class LineItem {

    private final Rect rect;
    private final int orientation;

    public LineItem(Rect rect, int orientation) {
        this.rect = rect == null ? new Rect() : rect;
        this.orientation = orientation;
    }

    public Rect getRect() {
        return rect;
    }

    /**
     * The far edge along the line: right in a vertical list, bottom in a horizontal one.
     */
    public int getEnd() {
        return orientation == RecyclerView.VERTICAL ? rect.right : rect.bottom;
    }

    /**
     * The extent along the line: width in a vertical list, height in a horizontal one.
     */
    public int getSize() {
        return orientation == RecyclerView.VERTICAL ? rect.width() : rect.height();
    }
}
