/*
 * A Color style for the pressed background: value parsing is inherited from Color, and the
 * resolver here adds only a pool, a constructor and a binding into
 * StyleSet.backgroundPressedColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import java.util.concurrent.ConcurrentHashMap
import theme.StyleResolver

/**
 * 按压色
 */
class BackgroundPressedColor(name: String, cssValueText: String, styleProvider: StyleProvider2?) :
    Color(name, cssValueText, styleProvider) {

    companion object {
        private val COLORPOOL: ConcurrentHashMap<String, BackgroundPressedColor> =
            ConcurrentHashMap<String, BackgroundPressedColor>(32)

        @JvmStatic
        fun obtainParser() = getParser()

        fun getParser(): StyleResolver<*> = BackgroundPressedColorParser.getInstance()
        private const val serialVersionUID = 1L
    }

    /**
     * A single instance, shared through getInstance, serves both obtainParser and getParser, so
     * every caller works on the same pool, created with initial capacity 32.
     */
    private class BackgroundPressedColorParser : StyleResolver<BackgroundPressedColor>() {
        override fun getStyleMap(): MutableMap<String, BackgroundPressedColor> {
            return COLORPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: BackgroundPressedColor) {
            // Assigning replaces whatever pressed color the StyleSet held before.
            styleSet.backgroundPressedColor = attribute
        }

        override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): BackgroundPressedColor {
            return BackgroundPressedColor(name, content, styleProvider)
        }

        companion object {
            private var instance = BackgroundPressedColorParser()

            fun getInstance(): BackgroundPressedColorParser = instance
        }
    }

}
