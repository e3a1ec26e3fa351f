/*
 * A ConstraintLayout whose measurement goes through a FontScaleSizer: the helper reads XML
 * attributes at construction and converts the incoming specs in onMeasure.
 */
package org.velreren.video.qyskin.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import ui.fontsize.FontScaleSizer

/**
 * Description: let ConstraintLayout auto-scale with internal FontScaleSizer
 */
class ConstraintLayoutAutoView: ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        autoHelper.readAttributes(context, attrs)
    }

    /**
     * This initializer runs after the super constructor returns and before the constructor body,
     * so readAttributes sees it.
     */
    private val autoHelper = FontScaleSizer()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        autoHelper.measureSpecs(widthMeasureSpec, heightMeasureSpec)
            ?.let {
                super.onMeasure(it[0], it[1])
            }
    }

}
