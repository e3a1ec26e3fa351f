/*
 * Uses the padding parsing of Padding unchanged and adds a singleton resolver that builds
 * TouchPadding instances, pools them and assigns them to StyleSet.touchPadding.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class TouchPadding(
    name: String,
    cssValueText: String,
    provider: StyleProvider2?
) : Padding(name, cssValueText, provider) {
    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return parser
        }

        val parser: StyleResolver<*>
            get() = TouchPaddingParser

        private object TouchPaddingParser : StyleResolver<TouchPadding>() {
            /**
             * Starts with an initial capacity of 256 rather than the 8 used by most resolvers
             * here; this is only a sizing hint, and the map still grows as needed.
             */
            private val POOL = ConcurrentHashMap<String, TouchPadding>(256)

            override fun getStyleMap(): MutableMap<String, TouchPadding> {
                return POOL
            }

            override fun bindStyle(styleSet: StyleSet, attribute: TouchPadding) {
                styleSet.touchPadding = attribute
            }

            override fun createStyle(name: String, content: String, provider: StyleProvider2?): TouchPadding {
                return TouchPadding(name, content, provider)
            }
        }
    }
}
