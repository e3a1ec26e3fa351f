/*
 * Recovers the part of a TextView's full text that fits before the ellipsis its layout draws, and
 * hands that part to views implementing OptimizedEllipsisView. It keeps the full text in
 * originalText and the last cut text in ellipsisText, so it must run after measuring, once
 * view.layout exists.
 */
package com.velreren.qyui.view

import android.text.TextUtils
import android.widget.TextView
import com.velreren.qyui.utils.Logger2

/**
 * 处理TextView因ellipsize=end截断文本尾部没有缩略符号的问题
 *
 * */
internal class EllipsisOptimizer {

    private var ellipsisText: CharSequence? = null
    private var originalText: CharSequence = ""
    private var ellipsisIndex = 0

    /**
     * 调用时机不可在[TextView.onMeasure]之前，否则会被替换掉
     * */
    fun updateEllipsis(view: TextView?, newText: CharSequence?, index: Int) {
        view ?: return

        val layout = view.layout
        val currentText = view.text

        // Refreshes the saved full text unless the view is currently showing the cut text produced
        // earlier.
        if (ellipsisText == null || ellipsisText != currentText || TextUtils.isEmpty(originalText)) {
            originalText = currentText ?: ""
        }

        layout ?: return
        val layoutText = layout.text
        if (layout.lineCount < view.maxLines) {
            return
        }

        if (!TextUtils.isEmpty(layoutText)) {
            val ellipsisIndex = layoutText.toString().indexOf('…')

            if (ellipsisIndex <= 0) {
                return
            }

            try {
                if (ellipsisIndex != this.ellipsisIndex || layoutText != ellipsisText) {
                    // For layout text "Hello wor…" the index is 9, giving "Hello wor"; an index
                    // past the end of originalText throws and is logged.
                    this.ellipsisText = originalText.subSequence(0, ellipsisIndex).also {
                        if (view is OptimizedEllipsisView) {
                            view.setOptimizedEllipsisText(it)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.errorIfEnabled("TextViewEllipsisOptimizer", e)
            }
        }
    }

    interface OptimizedEllipsisView {
        fun setOptimizedEllipsisText(text: CharSequence)
    }
}
