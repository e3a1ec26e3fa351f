/*
 * Defines the border color as an open Color subtype with its own shared resolver. Unlike its
 * sibling color classes, obtainParser and createParser are typed StyleResolver<BorderColor>, so
 * callers get the element type without a cast. The single PoolParser supplies COLORPOOL, creates
 * BorderColor instances and binds them through StyleSet.setBorderColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class BorderColor(name: String, cssValueText: String, provider: StyleProvider2?)
    : Color(name, cssValueText, provider) {
    private class PoolParser : StyleResolver<BorderColor>() {
        override fun getStyleMap(): Map<String, BorderColor> {
            return COLORPOOL
        }

        override fun bindStyle(styleSet: StyleSet, style: BorderColor) {
            styleSet.setBorderColor(style)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): BorderColor {
            // Always builds a plain BorderColor, so a subclass needs its own resolver to get
            // instances of its own type.
            return BorderColor(name, content, provider)
        }

        companion object {
            private var instance = PoolParser()

            fun getInstance(): PoolParser {
                return instance
            }
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        private val COLORPOOL = ConcurrentHashMap<String, BorderColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<BorderColor> = createParser()

        fun createParser(): StyleResolver<BorderColor> {
            return PoolParser.getInstance()
        }
    }
}
