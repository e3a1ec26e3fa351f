/*
 * Adds a factory-made replacement span for the chosen color to the style list, then lets the base
 * builder create the model.
 */
package richtext2

import android.graphics.Color
import app.model4.AbstractResult
import app.span.SpanFactory
import text.span.SpanModel

class ColorSpanBuilder(spanFactory: SpanFactory) : SpanBuilder<AbstractResult>(spanFactory) {

    private var color: Int? = null

    override fun build(): SpanModel {
        // An unset color falls back to Color.TRANSPARENT.
        addStyle(spanFactory.createReplacementSpan(color ?: Color.TRANSPARENT))
        return super.build()
    }

    fun setColor(color: Int): ColorSpanBuilder {
        this.color = color
        return this
    }

}
