/*
 * Trims the blank space a font reserves above and below its glyphs. After the normal TextView
 * measure, it sets a top padding that lifts the first line's glyph top to the view's top, and
 * shortens the measured height by the gap below the last line's glyphs. A text change triggers one
 * extra measure so the new padding is counted. Any exception during the trim is reported rather
 * than thrown.
 */
package org.velreren.basecore.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.error.ErrorReporter

/**
 * 带去除空格控制的TextView，可通过控制font padding的方式去除文字上下的无效空间。

 * 可以通过setEnableNoSpace(false)关闭该功能。

 */
class NoSpaceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var noSpaceEnabled = true
    /**
     * Set by setText and cleared before the nested measure, so each text change causes exactly one
     * extra pass and no recursion.
     */
    private var pendingMeasure = false

    init {
        includeFontPadding = true
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!noSpaceEnabled) return
        try {
            adjustFontPadding(widthMeasureSpec, heightMeasureSpec)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }


    private fun adjustFontPadding(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val lines = getLinesText()
        val expectRect = Rect()
        val expectMetrics = Paint.FontMetricsInt()
        // Empty text yields no lines, so this indexing throws and the catch in onMeasure reports
        // it.
        val firstLine = lines[0]!!
        val lastLine = lines[lines.size - 1]!!

        val paint = getPaint()
        paint.getTextBounds(firstLine, 0, firstLine.length, expectRect)
        paint.getFontMetricsInt(expectMetrics)

        // Both top values are negative offsets from the baseline. A font top of -30 and a glyph
        // top of -22 give a padding of -8, which pulls the text up 8 px.
        setPadding(leftPaddingOffset, expectMetrics.top - expectRect.top + topPaddingOffset,
                rightPaddingOffset, bottomPaddingOffset)

        paint.getTextBounds(lastLine, 0, lastLine.length, expectRect)

        // Bottom values are positive below the baseline, so a font bottom of 8 and a glyph bottom
        // of 5 cut 3 px from the height.
        setMeasuredDimension(measuredWidth, measuredHeight - (expectMetrics.bottom - expectRect.bottom))


        if (pendingMeasure) {
            pendingMeasure = false
            measure(widthMeasureSpec, heightMeasureSpec)
        }

    }

    /**
     * Splits the text at the layout's line ends, so each entry keeps its trailing spaces or
     * newline.
     */
    private fun getLinesText(): Array<String?> {
        val count = lineCount
        val array = arrayOfNulls<String>(count)
        val text = text.toString()
        val layout: Layout = layout
        var start = 0

        (0 until count).forEach {
            val end = layout.getLineEnd(it)
            array[it] = text.substring(start, end)
            start = end

        }

        return array
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        pendingMeasure = true
    }

    /**
     * enable the noSpace control
     */
    fun setEnableNoSpace(enabled: Boolean) {
        if (noSpaceEnabled != enabled) {
            noSpaceEnabled = enabled
            if (!enabled) {
                //reset
                includeFontPadding = false
            }
        }

    }

}
