/*
 * Parses a value as an integer line count and treats it as valid only when it is at least 1; a
 * singleton resolver creates, pools and binds instances to StyleSet.textLines.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class TextLines(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Int>(name, cssValueText, provider) {
    override fun parse(cssValueText: String): Int {
        return ParseUtils.parseIntOrZero(cssValueText)
    }

    /**
     * Rejects 0 and negatives, so a value such as "0" or "-2" yields an invalid style even though
     * parsing itself succeeded.
     */
    override fun valid(): Boolean {
        return attribute >= 1
    }

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        val parser: StyleResolver<*>
            get() = TextLinesParser

        private object TextLinesParser : StyleResolver<TextLines>() {
            /**
             * This pool belongs to this resolver alone; ConcurrentHashMap lets several threads
             * read and add entries.
             */
            private val POOL = ConcurrentHashMap<String, TextLines>(8)

            override fun getStyleMap(): MutableMap<String, TextLines> {
                return POOL
            }

            override fun bindStyle(styleSet: StyleSet, attribute: TextLines) {
                styleSet.textLines = attribute
            }

            override fun createStyle(name: String, content: String, provider: StyleProvider2?): TextLines {
                return TextLines(name, content, provider)
            }
        }
    }
}
