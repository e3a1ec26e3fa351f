/*
 * Maps a CSS line-style keyword to a Line value and provides a resolver that creates LineStyle
 * instances. Its resolver offers no style map and its bindStyle leaves the StyleSet unchanged, so
 * this type only parses and checks values.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Line
import theme.StyleResolver

/**
 * Default: Solid
 */
open class LineStyle(name: String, cssValueText: String, provider: StyleProvider2?) : AbsStyle<Line>(name, cssValueText, provider) {

    /**
     * Matching is exact and case-sensitive: "dotted" gives DOTTED, "dashed" gives DASHED, and any
     * other text, such as "Dotted", "solid" or "none", falls through to SOLID.
     */
    override fun parse(cssValueText: String): Line {
        return if (cssValueText == "dotted") {
            Line.DOTTED
        } else if (cssValueText == "dashed") {
            Line.DASHED
        } else {
            Line.SOLID
        }
    }

    override fun valid(): Boolean {
        return attribute != Line.UNKNOWN
    }

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return Parser2.parser()
        }
    }

    private class Parser2 : StyleResolver<LineStyle>() {
        /**
         * Returns null instead of a pool, so no map of LineStyle instances is offered to the
         * resolver base.
         */
        override fun getStyleMap(): Map<String, LineStyle>? =
            null

        override fun bindStyle(styleSet: StyleSet, attribute: LineStyle) {
            // do nothing
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): LineStyle {
            return LineStyle(name, content, provider)
        }

        companion object {
            /**
             * Built once when the companion loads; instance and parser both return it.
             */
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
