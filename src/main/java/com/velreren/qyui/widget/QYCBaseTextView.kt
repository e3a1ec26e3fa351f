/*
 * Open AppCompatTextView subclass with no added behavior, for other text views to extend.
 */
package com.velreren.qyui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class QYCBaseTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

}
