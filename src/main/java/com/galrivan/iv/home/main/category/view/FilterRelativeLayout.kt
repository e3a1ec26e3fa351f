/*
 * A RelativeLayout that only stores a nullable slide listener whose interface declares no methods.
 */
package com.galrivan.iv.home.main.category.view

import android.content.Context
import android.widget.RelativeLayout

class FilterRelativeLayout(context: Context) : RelativeLayout(context) {
    private val TAG = "FilterRelativeLayout"
    private val SLIDE_THRESHOLD = -50

    var onSlideListener: OnSlideListener? = null

    interface OnSlideListener
}
