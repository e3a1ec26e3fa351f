/*
 * Maps a scale-level css value to one of four integer constants, with a resolver that creates
 * ScaleLevel instances, offers their pool as its style map and binds the result to
 * StyleSet.scaleLevel.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class ScaleLevel(name: String, cssValueText: String, provider: StyleProvider2?)
    : AbsStyle<Int>(name, cssValueText, provider) {

    override fun parse(cssValueText: String): Int {
        // Text digits sit one above the constant: "1" gives 0, "3" gives 2 and "4" gives 3, while
        // "2", an empty string or anything else such as "5" falls back to SCALE_02, which is 1.
        // Matching is exact, so " 3" also gives 1.
        return when (cssValueText) {
            "1" -> SCALE_01
            "3" -> SCALE_03
            "4" -> SCALE_04
            else -> SCALE_02
        }
    }

    private class ScaleLevelParser : StyleResolver<ScaleLevel>() {

        override fun getStyleMap(): Map<String, ScaleLevel> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: ScaleLevel) {
            styleSet.scaleLevel = attribute
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): ScaleLevel {
            return ScaleLevel(name, content, provider)
        }

        companion object {

            private var instance: ScaleLevelParser = ScaleLevelParser()
            val parserInstance: ScaleLevelParser
                get() = instance
        }
    }

    companion object {

        const val SCALE_01 = 0
        const val SCALE_02 = 1
        const val SCALE_03 = 2
        const val SCALE_04 = 3
        /**
         * Equal to SCALE_02, the value parse returns for unmatched text.
         */
        const val DEFAULT = SCALE_02

        private val POOL = ConcurrentHashMap<String, ScaleLevel>()

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return ScaleLevelParser.parserInstance
        }
    }

}
