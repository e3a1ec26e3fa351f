/*
 * Parses a CSS value text into an Int and supplies a resolver that creates IncludeFontPadding
 * instances, shares them through one concurrent pool and applies each to a StyleSet with
 * setIncludeFontPadding. Callers reach that resolver only through obtainParser, which always
 * returns the same Parser2 object built in its companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class IncludeFontPadding(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Int>(name, cssValueText, provider) {

    /**
     * The whole text goes straight to ParseUtils.parseIntOrZero, so any trimming, unit or keyword
     * handling lies in that helper, not here.
     */
    override fun parse(cssValueText: String): Int {
        return ParseUtils.parseIntOrZero(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Shared by every call on the resolver and safe for concurrent use; 2 is only the initial
         * capacity, and the map grows past it.
         */
        private val POOL = ConcurrentHashMap<String, IncludeFontPadding>(2)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<IncludeFontPadding>() {
        override fun getStyleMap(): Map<String, IncludeFontPadding> =
            POOL

        override fun bindStyle(styleSet: StyleSet, attribute: IncludeFontPadding) {
            styleSet.setIncludeFontPadding(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): IncludeFontPadding {
            return IncludeFontPadding(name, content, provider)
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
