package com.velreren.qyui.widget

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.velreren.qyui.view.QyUiImageView

/**
 * Base of the design system's image components (QYControlImageView, QYControlAvatar): a Fresco
 * drawee view whose subclasses finish their own setup through [init] once their attributes are read.
 */
open class QYCBaseDraweeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : QyUiImageView(context, attrs, defStyleAttr) {

    /**
     * Called by subclasses at the end of their own init block. Makes sure the view has a drawee
     * hierarchy, so hierarchy settings (scale type, rounding, placeholders) can be applied.
     */
    protected open fun init(context: Context, attrs: AttributeSet?) {
        if (!hasHierarchy()) {
            hierarchy = GenericDraweeHierarchyBuilder(context.resources).build()
        }
    }
}
