/*
 * Caps how many lines the StaticLayout cached by DynamicLayout builds, but only while measuring
 * multi-line SpannableString text. Reflection reads hidden fields of StaticLayout and
 * DynamicLayout. The field handles and the cached layout live in the companion, so every instance
 * shares them. If reflection fails, they stay null, setFieldInt does nothing, and measuring runs
 * as usual.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.text.DynamicLayout
import android.text.SpannableString
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.lang.reflect.Field

@SuppressLint("PrivateApi")
open class QYCBaseTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    companion object {
        /**
         * Looked up once and then reused. A failed lookup leaves it null and is tried again on the
         * next capped measure.
         */
        private var sStaticLayoutField: Field? = null
        private var maxLinesField: Field? = null
        private var cachedLayout: StaticLayout? = null
    }

    private fun initMaxLinesField() {
        try {
            if (maxLinesField == null) {
                val cl: Class<*> = StaticLayout::class.java
                maxLinesField = cl.getDeclaredField("mMaximumVisibleLineCount")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun initStaticLayoutField() {
        try {
            if (sStaticLayoutField == null) {
                val cl: Class<*> = DynamicLayout::class.java
                sStaticLayoutField = cl.getDeclaredField("sStaticLayout")
            }
            if (cachedLayout == null) {
                sStaticLayoutField?.setAccessible(true)
                // The field is static, so the argument passed to get is ignored. A null result
                // leaves cachedLayout null, and it is read again later.
                cachedLayout = sStaticLayoutField?.get(DynamicLayout::class.java) as StaticLayout?
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setFieldInt(field: Field?, layout: StaticLayout?, value: Int) {
        if (layout != null && field != null) {
            try {
                field.setAccessible(true)
                field.setInt(layout, value)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 多行富文本测量时，临时限制共享静态布局的最大行数，测量后恢复
        if (text is SpannableString && maxLines > 1) {
            initStaticLayoutField()
            initMaxLinesField()
            // 能获取静态缓存的static Layout才能处理
            setFieldInt(maxLinesField, cachedLayout, maxLines)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Restores Int.MAX_VALUE so the layout that DynamicLayout shares is not left limited
            // to this view's maxLines.
            setFieldInt(maxLinesField, cachedLayout, Int.MAX_VALUE)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
