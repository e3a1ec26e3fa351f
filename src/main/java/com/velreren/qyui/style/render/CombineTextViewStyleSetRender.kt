package com.velreren.qyui.style.render

import android.widget.ImageView
import android.widget.TextView
import com.velreren.qyui.view.CombinedTextView

/**
 * Renders a [CombinedTextView]: the view itself takes the box styles like any view, its text view
 * the text styles of the same set (font, colour, lines, alignment; not the box styles again), and
 * its icon the set named "<name>_icon" (see CombineViewRender).
 */
open class CombineTextViewStyleSetRender<V : CombinedTextView> : ViewGroupStyleRenderer<V>() {

    private val textRender = TextViewStyleRender<TextView>().apply { skipSuperRender = true }
    private val iconRender = ImageViewStyleRender<ImageView>()

    /** Applies the text styles to the text view; false when the view has none. */
    open fun applyTextStyle(view: V, params: RenderParams): Boolean {
        val textView = view.textView ?: return false
        textRender.render(textView, params)
        return true
    }

    /** Applies the icon's style set to the icon view; false when the view has none. */
    open fun applyIconStyle(view: V, params: RenderParams): Boolean {
        val iconView = view.iconView ?: return false
        iconRender.render(iconView, params)
        return true
    }
}
