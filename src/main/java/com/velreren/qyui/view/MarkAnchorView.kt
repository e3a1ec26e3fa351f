package com.velreren.qyui.view

import android.graphics.Canvas
import android.view.View

/**
 * A view that owns corner marks but lets an image sibling paint them: QYControlImageView walks its
 * parent's children and calls [drawMarkDrawableInAnchorView] on each anchor with its own canvas.
 */
interface MarkAnchorView {

    /** Draws this anchor's marks onto the sibling image's canvas. */
    fun drawMarkDrawableInAnchorView(canvas: Canvas)

    /** When the anchor's marks were last set; 0 when not tracked. */
    fun getTimeStamp(): Long

    /** A fresh copy of this anchor view, for recycled card layouts. */
    fun copyOf(): View
}
