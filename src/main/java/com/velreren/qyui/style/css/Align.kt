/*
 * Parses an alignment keyword into an Aligning value and supplies the StyleResolver for Align
 * styles. One AlignParser instance serves both obtainParser and getParser. Its getStyleMap hands
 * out a shared concurrent map keyed by string, createStyle builds a new Align, and bindStyle
 * stores the style in StyleSet.align, replacing any earlier one.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Aligning
import java.util.concurrent.ConcurrentHashMap
import theme.StyleResolver

open class Align(name: String, cssValueText: String, styleProvider: StyleProvider2?) :
    AbsStyle<Aligning>(name, cssValueText, styleProvider) {

    companion object {
        private val ALIGNPOOL: ConcurrentHashMap<String, Align> = ConcurrentHashMap<String, Align>(32)


        @JvmStatic
        fun obtainParser() = getParser()

        fun getParser(): StyleResolver<*> = AlignParser.getInstance()
        private const val serialVersionUID = 1L
    }

    private class AlignParser : StyleResolver<Align>() {
        override fun getStyleMap(): MutableMap<String, Align> {
            return ALIGNPOOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: Align) {
            styleSet.align = attribute
        }

        override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): Align {
            return Align(name, content, styleProvider)
        }

        companion object {
            private var instance = AlignParser()

            fun getInstance(): AlignParser = instance
        }
    }

    /**
     * Matching is exact and case-sensitive: "center" gives Aligning.CENTER, while "Center" or
     * "middle" give null, which leaves valid() false.
     */
    override fun parse(cssValueText: String): Aligning? {
        return when (cssValueText) {
            "center" -> Aligning.CENTER
            "left" -> Aligning.LEFT
            "right" -> Aligning.RIGHT
            "top" -> Aligning.TOP
            "bottom" -> Aligning.BOTTOM
            else -> null
        }
    }


}
