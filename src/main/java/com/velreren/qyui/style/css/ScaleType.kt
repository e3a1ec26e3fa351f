/*
 * Turns a scale-type css value into a mode constant and pairs it with a resolver that builds
 * ScaleType instances, exposes their pool as its style map and binds the result to
 * StyleSet.scaleType.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class ScaleType(name: String, cssValueText: String, provider: StyleProvider2?)
    : AbsStyle<Int>(name, cssValueText, provider) {

    override fun parse(cssValueText: String): Int {
        // Exact string match: "1" gives SCALE_MUL (1), "2" gives SCALE_ADD (2), and anything else,
        // such as "3", "" or "1 ", gives DEFAULT (0).
        return if ("1" == cssValueText) SCALE_MUL else if ("2" == cssValueText) SCALE_ADD else DEFAULT
    }

    private class ScaleTypeParser : StyleResolver<ScaleType>() {

        override fun getStyleMap(): Map<String, ScaleType> {
            return POOL
        }

        override fun bindStyle(styleSet: StyleSet, attribute: ScaleType) {
            styleSet.scaleType = attribute
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): ScaleType {
            return ScaleType(name, content, provider)
        }

        companion object {

            private var instance: ScaleTypeParser = ScaleTypeParser()
            val parserInstance: ScaleTypeParser
                get() = instance
        }
    }

    companion object {

        /**
         * Zero is both the fallback for unknown text and distinct from the two named modes.
         */
        const val DEFAULT = 0
        const val SCALE_MUL = 1
        const val SCALE_ADD = 2

        private val POOL = ConcurrentHashMap<String, ScaleType>()

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return ScaleTypeParser.parserInstance
        }
    }

}
