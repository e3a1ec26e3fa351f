package com.velreren.qyui.component.font

import android.widget.TextView

/**
 * Text size helpers for views outside the design system's components.
 */
object FontSizeUtils {

    /**
     * Gives the text view the size of a font size step (the text components' type index: 0
     * caption1, 1 caption2, 2 body1, 3 body2, ...) at the current font size level, in pixels.
     */
    @JvmStatic
    fun setTextSizeLevel(textView: TextView?, level: Int) {
        FontSizeHelper.applyTextSize(textView, level)
    }
}
