/*
 * Builder that turns the bitmap in its BitmapResult data into an image span using the configured
 * left, top, right and bottom values, adding it to the style list before the base build produces
 * the SpanModel.
 */
package richtext2

import app.model4.BitmapResult
import app.span.SpanFactory
import text.span.SpanModel

open class ShapeSpanBuilder(spanFactory: SpanFactory): SpanBuilder<BitmapResult>(spanFactory) {

    private var left: Int = -1
    private var top: Int = -1
    private var right: Int = 0
    private var bottom: Int = 0

    fun setTop(top: Int): ShapeSpanBuilder {
        this.top = top
        return this
    }

    fun setRight(right: Int): ShapeSpanBuilder {
        this.right = right
        return this
    }

    fun setBottom(bottom: Int): ShapeSpanBuilder {
        this.bottom = bottom
        return this
    }

    fun setLeft(left: Int): ShapeSpanBuilder {
        this.left = left
        return this
    }

    override fun build(): SpanModel {
        // Data must be set before build, since this throws if it is null.
        val data = getData()!!
        val s = spanFactory.createImageSpan(left, top, right, bottom, data.bitmap)
        addStyle(s)
        return super.build()
    }

    companion object

}
