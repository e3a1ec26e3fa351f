/*
 * Hooks for ViewLayout: fill reads each child's right offset as spacing, and dispatchDraw calls
 * onDraw after the children.
 */
package com.norlelor.uikit.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Decoration for ViewLayout
 */
public interface ViewLayoutDecoration {
    void getItemOffsets(Rect outRect, View view, ViewLayout parent);

    void onDraw(Canvas canvas, ViewLayout parent);
}
