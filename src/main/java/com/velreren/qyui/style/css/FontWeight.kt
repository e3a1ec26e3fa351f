/*
 * Turns a css font-weight keyword into 0 or 1. It also supplies the resolver that creates these
 * styles, caches them in FONTWEIGHTPOOL and assigns them to StyleSet.fontWeight. Unlike
 * FontFamily, it exposes no pool accessor, so the map is reachable only through the resolver's
 * getStyleMap.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

/**
 * Font weight in css: "bold" is 1, anything else is 0.
 */
class FontWeight(name: String, cssValueText: String, provider: StyleProvider2?) :
    AbsStyle<Int>(name, cssValueText, provider) {

    /**
     * Numeric weights such as "700" are not recognised and yield 0, the same as "normal". Only the
     * exact text "bold" yields 1.
     */
    override fun parse(cssValueText: String): Int {
        var result = 0
        if ("normal" == cssValueText) {
            result = 0
        } else if ("bold" == cssValueText) {
            result = 1
        }
        return result
    }

    private class FontWeightParser : StyleResolver<FontWeight>() {
        companion object {
            val parser = FontWeightParser()
        }

        override fun getStyleMap(): MutableMap<String, FontWeight> =
            FONTWEIGHTPOOL

        override fun bindStyle(styleSet: StyleSet, attribute: FontWeight) {
            styleSet.fontWeight = attribute
        }

        override fun createStyle(
            name: String,
            content: String,
            provider: StyleProvider2?
        ): FontWeight {
            return FontWeight(name, content, provider)
        }

    }

    companion object {
        val parser: StyleResolver<*>
            get() {
                return FontWeightParser.parser
            }

        private const val serialVersionUID = 1L

        /**
         * Declared as a val, so the map instance itself is fixed, although its entries can still
         * change concurrently.
         */
        private val FONTWEIGHTPOOL = ConcurrentHashMap<String, FontWeight>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }
    }

}
