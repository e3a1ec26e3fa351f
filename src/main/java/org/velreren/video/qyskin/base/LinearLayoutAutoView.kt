/*
 * A LinearLayout whose measurement goes through a FontScaleSizer: the helper reads XML attributes
 * at construction, and onMeasure passes the helper's two converted specs to LinearLayout unless
 * autoMeasureDisabled is set.
 */
package org.velreren.video.qyskin.base

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ui.fontsize.FontScaleSizer

/**
 * Description: let LinearLayout auto-scale with internal FontScaleSizer
 */
class LinearLayoutAutoView: LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        autoHelper.readAttributes(context, attrs)
    }

    /**
     * This initializer runs after the super constructor returns but before the secondary
     * constructor body, so readAttributes finds it ready.
     */
    private val autoHelper = FontScaleSizer()

    private var autoMeasureDisabled = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (autoMeasureDisabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        autoHelper.measureSpecs(widthMeasureSpec, heightMeasureSpec)
            ?.let {
                super.onMeasure(it[0], it[1])
            }
    }

}
