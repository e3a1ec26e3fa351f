/*
 * Declares the border line as a LineStyle subtype with a shared resolver. The single PoolParser
 * returns BORDERLINEPOOL through the pool getter and builds BorderLine instances. Its bindStyle
 * leaves the StyleSet untouched, so resolving a border line writes nothing to the style set.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class BorderLine(name: String, cssValueText: String, provider: StyleProvider2?)
    : LineStyle(name, cssValueText, provider) {
    private class PoolParser : StyleResolver<BorderLine>() {
        override fun getStyleMap(): Map<String, BorderLine> {
            return pool
        }

        override fun bindStyle(styleSet: StyleSet, style: BorderLine) {
            // Border lines are not set on the style set
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): BorderLine {
            return BorderLine(name, content, provider)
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

        /**
         * Declared var, but read only through the pool getter, which returns whatever map this
         * field holds at the moment of the call.
         */
        private var BORDERLINEPOOL = ConcurrentHashMap<String, BorderLine>(32)

        /**
         * The accessor that PoolParser.getStyleMap reads.
         */
        protected val pool: ConcurrentHashMap<String, BorderLine>
            get() = BORDERLINEPOOL

        @JvmStatic
        fun obtainParser(): StyleResolver<*> = createParser()

        fun createParser(): StyleResolver<*> {
            return PoolParser.getInstance()
        }
    }
}
