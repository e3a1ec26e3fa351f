/*
 * Image span that centers its drawable vertically on the text's font box and adds horizontal
 * margins. getSize reports the drawable's right edge plus both margins and copies the paint's font
 * metrics, so the image does not change the line height.
 */
package app.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import app.clinic.ClinicReporter

open class VerticalCenterImageSpan(context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap) {

    private var marginLeft = 0
    private var marginRight = 0

    fun setMarginLeft(marginLeft: Int) {
        this.marginLeft = marginLeft
    }

    fun setMarginRight(marginRight: Int) {
        this.marginRight = marginRight
    }

    override fun draw(
        canvas: Canvas, text: CharSequence,
        start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val b = drawable
        try {
            canvas.save()
            val fm: Paint.FontMetricsInt = paint.fontMetricsInt
            // The drawable's middle is placed at the middle of ascent to descent: baseline y 100,
            // ascent -30, descent 10 gives center 90; an image 40 high is drawn from 70.
            val transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (b.bounds.bottom - b.bounds.top) / 2
            canvas.translate(x + marginLeft, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        } catch (ex: Exception) {
            // On any exception the error is reported and nothing further is drawn.
            ClinicReporter.reportException("VerticalCenterAlignImageSpan", ex)
        }
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        val d = drawable
        val rect = d.bounds
        if (fmi != null) {
            fmi.ascent = paint.fontMetricsInt.ascent
            fmi.top = paint.fontMetricsInt.top
            fmi.bottom = paint.fontMetricsInt.bottom
            fmi.descent = paint.fontMetricsInt.descent
        }
        // bounds.right serves as the image width, which holds when the bounds start at zero.
        return rect.right + marginRight + marginLeft
    }
}
