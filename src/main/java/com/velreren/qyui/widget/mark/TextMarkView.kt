/*
 * Draws a mark's text by taking a pooled QYControlTextView, measuring and laying it out
 * off-screen, copying its size into markWidth and markHeight, and drawing it straight onto the
 * canvas. bindData always re-measures, drawMark re-measures only when it has to create the view,
 * and onReset returns the view to the pool.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import com.velreren.qyui.component.QYControlTextView

open class TextMarkView(parent: View) : BaseQYMarkView(parent) {

    var textView: QYControlTextView? = null

    open fun getViewType(): Int = 2

    fun createTextView(viewType: Int): QYControlTextView? {
        val context = parent.context.applicationContext
        return BaseQYMarkView.obtainView(viewType, context)
    }

    override fun bindData(data: MarkData, force: Boolean) {
        updateContent(data, true)
        setSize(markWidth, markHeight, force)
    }

    override fun drawMark(canvas: Canvas) {
        updateContent(markData, false)
        textView?.draw(canvas)
    }

    override fun onReset() {
        textView?.let {
            BaseQYMarkView.recycleView(getViewType(), it)
        }
        textView = null
    }

    private fun updateContent(data: MarkData?, isForce: Boolean) {
        var forceLayout = isForce
        // With empty text no view is taken, so a forced update leaves markWidth and markHeight at
        // 0.
        if (textView == null && !TextUtils.isEmpty(data?.text)) {
            textView = createTextView(getViewType())
            forceLayout = true
        }
        if (forceLayout) {
            textView?.text = data?.text
            textView?.setCompoundDrawables(null, null, null, null)
            // Zero specs are UNSPECIFIED, so the text gets its natural size.
            textView?.measure(0, 0)
            markWidth = textView?.measuredWidth ?: 0
            markHeight = textView?.measuredHeight ?: 0
            textView?.layout(0, 0, markWidth, markHeight)
        }
    }

}
