package com.velreren.qyui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A design system view made of an icon and a text in a row (the button is one). The card renders
 * style its text and icon through these accessors.
 */
abstract class QYCCombinedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The text view (made when first asked for). */
    abstract fun getTextView(): TextView

    /** The icon view. */
    abstract fun getIconView(): ImageView

    /** Whether the text view exists and is visible. */
    abstract fun isTextShown(): Boolean
}
