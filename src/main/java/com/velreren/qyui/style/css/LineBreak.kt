/*
 * Turns a CSS value text into an Int line-break setting and marks negative results invalid. A
 * single private resolver creates LineBreak instances, exposes them through a shared concurrent
 * pool and binds them with StyleSet.setLineBreak.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class LineBreak(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Int>(name, cssValueText, provider) {

    /**
     * Delegates the whole text to ParseUtils.parseIntOrZero; valid below then checks whatever
     * number comes back.
     */
    override fun parse(cssValueText: String): Int {
        return ParseUtils.parseIntOrZero(cssValueText)
    }

    /**
     * Zero counts as valid, so only a negative result, for example a parsed -1, makes the style
     * invalid.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Keyed by string and usable from several threads; this is the map getStyleMap hands to
         * the resolver base.
         */
        private val POOL = ConcurrentHashMap<String, LineBreak>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<LineBreak>() {
        override fun getStyleMap(): Map<String, LineBreak> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: LineBreak) {
            styleSet.setLineBreak(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): LineBreak {
            return LineBreak(name, content, provider)
        }

        companion object {
            private var singleton: Parser2 = Parser2()

            @JvmStatic
            fun instance() : Parser2 {
                return singleton
            }

            fun parser() : Parser2 {
                return instance()
            }
        }
    }
}
