/*
 * Reserves a fixed horizontal gap in text. getSize reports the constructor width and draw paints
 * nothing, so the covered characters take up space but stay invisible; line metrics are left to
 * the paint.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

open class FixedWidthSpan(private val width: Int) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // do nothing currently
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return width
    }
}
