/*
 * Chain-style builder that collects a range, text, result data and character styles into a
 * SpanModel; subclasses add their own spans through addStyle and then call the base build.
 */
package richtext2

import android.text.style.CharacterStyle
import app.model4.AbstractResult
import app.span.SpanFactory
import span.ExtraSpan
import text.span.SpanModel

open class SpanBuilder<T : AbstractResult>(val spanFactory: SpanFactory) {

    private var start = 0
    private var end = 0
    private var length = 0
    private var text: String? = null
    private var data: T? = null
    private var styles: MutableList<CharacterStyle> = mutableListOf()


    fun setStart(start: Int): SpanBuilder<T> {
        this.start = start
        return this
    }

    fun setText(text: String?): SpanBuilder<T> {
        this.text = text
        if (text != null) {
            this.length = text.length
            // End is computed from the start set so far, so setStart must come first: start 5 with
            // text "abc" gives end 8. A null text leaves length and end as they were.
            this.end = this.start + length
        }
        return this
    }

    fun addStyle(style: CharacterStyle): SpanBuilder<T> {
        styles.add(style)
        return this
    }

    fun getData(): T? {
        return this.data
    }

    fun setData(data: T): SpanBuilder<T> {
        this.data = data
        if (data.isCacheable && data.extra != null) {
            addStyle(ExtraSpan(data.extra))
        }
        return this
    }

    open fun build(): SpanModel {
        val data = data!!
        return SpanModel(data, start, end, text, styles)
    }

}
