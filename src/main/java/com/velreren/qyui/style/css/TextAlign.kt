/*
 * Reuses the alignment parsing inherited from Align and adds only a singleton StyleResolver that
 * builds TextAlign values, keeps them in its own concurrent map and writes them into
 * StyleSet.textAlign.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class TextAlign(name: String, cssValueText: String, provider: StyleProvider2?) : Align(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Static so Java callers can reach it; it returns the same singleton object as the parser
         * property.
         */
        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        val parser: StyleResolver<*>
            get() = TextAlignParser

        private object TextAlignParser : StyleResolver<TextAlign>() {
            /**
             * Each style type has its own map, so text-align entries never mix with other
             * resolvers' entries.
             */
            private val pool: MutableMap<String, TextAlign> = ConcurrentHashMap(8)

            override fun getStyleMap(): MutableMap<String, TextAlign> {
                return pool
            }

            override fun bindStyle(styleSet: StyleSet, attribute: TextAlign) {
                styleSet.textAlign = attribute
            }

            override fun createStyle(name: String, content: String, provider: StyleProvider2?): TextAlign {
                return TextAlign(name, content, provider)
            }
        }
    }
}
