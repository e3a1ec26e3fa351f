/*
 * Draws a text run over a rounded background box and applies its own character styles. Callers set
 * padding, margin, one radius or per-corner radii, and add CharacterStyles; a BackgroundColorSpan
 * among them gives the box color. getSize applies the styles, measures the text and stores the
 * padded, margined width in a field that draw then reads, so the layout must call getSize before
 * draw for the box to be the right width. draw puts the paint's typeface and color back when it
 * finishes.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ReplacementSpan
import com.velreren.qyui.style.css.TextShadow

open class RoundedBackgroundSpan : ReplacementSpan() {

    /**
     * Holds the last BackgroundColorSpan added; while it is null, draw paints text but no box.
     */
    private var backgroundSpan: BackgroundColorSpan? = null
    private var padding: RectF? = null
    private var margin: RectF? = null
    private var radius = 0f
    /**
     * When set, these per-corner radii win over radius; Path.addRoundRect reads them as eight
     * values, an x/y pair per corner.
     */
    private var radii: FloatArray? = null
    private var textShadow: TextShadow? = null
    private var width = 0
    private val styles: MutableList<CharacterStyle?> = ArrayList()

    /**
     * Arguments come in top, right, bottom, left order.
     */
    fun setMargin(top: Float, right: Float, bottom: Float, left: Float) {
        if (margin == null) {
            margin = RectF()
        }

        margin?.let {
            it.left = left
            it.right = right
            it.top = top
            it.bottom = bottom

        }
    }

    fun setPadding(top: Float, right: Float, bottom: Float, left: Float) {
        if (padding == null) {
            padding = RectF()
        }

        padding?.let {
            it.left = left
            it.right = right
            it.top = top
            it.bottom = bottom
        }
    }

    fun setRadii(radii: FloatArray) {
        this.radii = radii
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        var _x = x
        var _y = y

        if (text != null) {
            val typeface = paint.typeface
            val color = paint.color
            // The typeface is reset to normal before drawing, so the styles applied below decide
            // the final face.
            paint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            //draw rect
            var rectLeft = _x
            var rectTop = (_y + paint.ascent()).toFloat()
            var rectRight = _x + width
            var rectBottom = (_y + paint.descent()).toFloat()

            padding?.let {
                rectTop -= it.top
                rectBottom += it.bottom
            }

            // The box shifts right by the left margin, narrows by both side margins, and moves
            // vertically by top minus bottom: for width 100, margins left 4 and right 6, the box
            // spans x+4 to x+94; top 2 and bottom 5 raise it by 3.
            margin?.let {
                val innerWidth = width - (it.right + it.left).toInt()
                rectLeft += it.left
                rectRight = innerWidth + rectLeft
                rectTop += (it.top - it.bottom)
                rectBottom += (it.top - it.bottom)
            }

            val rectF = RectF(rectLeft, rectTop, rectRight, rectBottom)

            backgroundSpan?.let {
                paint.color = it.backgroundColor

                // The paint's shadow is cleared only when the shadow radius is exactly zero;
                // otherwise the box keeps any shadow already on the paint.
                if (textShadow != null && textShadow?.getShadowLayerRadius() == 0.0f) {
                    paint.clearShadowLayer()
                }
                radii?.let {
                    val path = Path()
                    path.addRoundRect(rectF, it, Path.Direction.CW)
                    canvas.drawPath(path, paint)
                } ?: kotlin.run {
                    canvas.drawRoundRect(rectF, radius, radius, paint)
                }
                paint.color = color
            }

            // A paint that is not a TextPaint throws on the cast; that and any other style
            // exception are swallowed so drawing goes on.
            styles.forEach {
                try {
                    it?.updateDrawState(paint as TextPaint)
                } catch (ex: Exception) {
                    // empty
                }
            }

            // The text moves right by the left padding and left margin, and vertically by the same
            // margin shift as the box.
            padding?.let {
                _x += it.left
            }
            margin?.let {
                _x += it.left
                _y += (it.top.toInt() - it.bottom.toInt())
            }
            canvas.drawText(text, start, end, _x, _y.toFloat(), paint)
            paint.typeface = typeface
            paint.color = color
        }
    }

    /**
     * Null styles are accepted and skipped when applied.
     */
    open fun addStyle(style: CharacterStyle?) {
        if (style is BackgroundColorSpan) {
            backgroundSpan = style
        }
        styles.add(style)
    }

    fun setTextShadow(textShadow: TextShadow?) {
        this.textShadow = textShadow
    }

    /**
     * Styles are applied first so the text is measured at their size and face. Example: text
     * measuring 50, padding 3 and 3, margins 4 and 6 gives 66; each step truncates to Int.
     */
    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        styles.forEach {
            try {
                it?.updateDrawState(paint as TextPaint)
            } catch (ex: Exception) {
                // empty
            }
        }

        width = paint.measureText(text, start, end).toInt()
        padding?.let {
            width = (width + it.left + it.right).toInt()
        }

        margin?.let {
            width = (width + it.left + it.right).toInt()
        }

        // Metrics are copied from the paint unchanged, so padding and margin do not raise the line
        // height and the box can extend past the line.
        if (fmi != null) {
            fmi.ascent = paint.fontMetricsInt.ascent
            fmi.top = paint.fontMetricsInt.top

            fmi.bottom = paint.fontMetricsInt.bottom
            fmi.descent = paint.fontMetricsInt.descent
        }

        return width
    }
}
