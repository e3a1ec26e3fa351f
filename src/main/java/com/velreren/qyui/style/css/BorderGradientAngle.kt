/*
 * Holds a border gradient angle as a plain integer. parse passes the whole text to
 * ParseUtils.parseIntOrZero, and valid() accepts any result of zero or more. The shared PoolParser
 * supplies POOL, creates instances and assigns a resolved one to StyleSet.borderGradientAngle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class BorderGradientAngle(name: String, cssValueText: String, provider: StyleProvider2?) :
        AbsStyle<Int>(name, cssValueText, provider) {
    private class PoolParser : StyleResolver<BorderGradientAngle>() {
        override fun getStyleMap(): Map<String, BorderGradientAngle> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, style: BorderGradientAngle) {
            styleSet.borderGradientAngle = style
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): BorderGradientAngle {
            return BorderGradientAngle(name, content, provider)
        }

        companion object {
            private var instance = PoolParser()

            fun getInstance(): PoolParser {
                return instance
            }
        }
    }

    /**
     * No unit handling happens here; the text reaches the helper exactly as given.
     */
    override fun parse(cssValueText: String): Int {
        return ParseUtils.parseIntOrZero(cssValueText)
    }

    /**
     * Zero and positive values pass; a negative result, for example -90, makes the style invalid.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Starts with 8 slots and grows as entries are added.
         */
        private val POOL = ConcurrentHashMap<String, BorderGradientAngle>(8)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> = createParser()

        fun createParser(): StyleResolver<*> {
            return PoolParser.getInstance()
        }
    }
}
