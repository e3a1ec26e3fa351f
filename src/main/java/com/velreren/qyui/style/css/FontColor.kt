/*
 * Reuses the colour parsing it inherits from Color for font colours and adds its own validity
 * rule. A private resolver creates these styles, returns a class-wide concurrent pool from
 * getStyleMap, and stores each style as the font colour of a StyleSet. obtainParser exposes that
 * resolver.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class FontColor(name: String, cssValueText: String, provider: StyleProvider2?) : Color(name, cssValueText, provider) {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This pool belongs to FontColor alone and is separate from any pool that Color itself
         * keeps. It starts with room for 32 entries.
         */
        private val COLORPOOL =
            ConcurrentHashMap<String, FontColor>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return FontColorParser.instance
        }
    }

    override fun valid(): Boolean {
        // A parsed value of exactly 0 is treated as invalid, and every other value is treated as
        // valid.
        return attribute != 0
    }

    private class FontColorParser : StyleResolver<FontColor>() {

        override fun getStyleMap(): Map<String, FontColor>? {
            return COLORPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: FontColor) {
            styleSet.fontColor = attribute
        }

        protected override fun createStyle(name: String, content: String, provider: StyleProvider2?): FontColor {
            return FontColor(name, content, provider)
        }

        companion object {
            @JvmStatic
            var instance: FontColorParser = FontColorParser()
        }

    }
}
